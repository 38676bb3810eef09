package net.sytador.common.facebook;

/**
 * Receives the account of a finished social login, to hand on to the login page.
 */
public interface LoginCompleteListener {

    /**
     * @param bsUids the user's ids in the other apps of the same business, comma separated
     * @param token the access or id token the page verifies with the provider
     */
    void onLoginComplete(String userId, String userEmail, String userName, String userGender, String bsUids, String token);
}
