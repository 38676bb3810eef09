package net.sytador.qlibrary.biometric;

/**
 * The biometric keystore key can no longer be used, for example because a new fingerprint was
 * enrolled since it was made.
 */
public class BiometricKeyInvalidatedException extends Exception {
}
