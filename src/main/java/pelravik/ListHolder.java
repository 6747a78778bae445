package pelravik;

import java.util.ArrayList;

/**
 * Holds the bank page's element lists for the OTP scripts, each public and null until assigned.
 */
public final class ListHolder {

    public ArrayList<String> otpTextInputIDs;

    public ArrayList<String> submitButtonIDs;

    public ArrayList<String> resendButtonIDs;
}
