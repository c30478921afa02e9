package com.dranorex.stubserver;

/**
 * A request the stand-in server turns down: the answer carries this returnCode (never "00") and
 * errText, and no data.
 */
public final class Refusal extends Exception {
    private static final long serialVersionUID = 1L;

    private final String returnCode;

    public Refusal(String errText) {
        this("01", errText);
    }

    public Refusal(String returnCode, String errText) {
        super(errText);
        this.returnCode = returnCode;
    }

    public String returnCode() {
        return returnCode;
    }

    public String errText() {
        return getMessage();
    }
}
