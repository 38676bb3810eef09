// Stand-in for the Kakao link SDK (not served by any registry): why a request failed.
package com.kakao.network;

public class ErrorResult {

    private final String mErrorMessage;

    public ErrorResult(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return mErrorMessage;
    }
}
