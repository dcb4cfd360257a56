package androidx.credentials;

/**
 * Stand-in for androidx.credentials' ClearCredentialStateRequest: asks to forget the signed-in
 * state on sign-out.
 */
public class ClearCredentialStateRequest {
}
