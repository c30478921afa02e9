package com.dranorex.stubserver;

/**
 * A request the stand-in server turns down: the answer carries this returnCode (never "00") and
 * errText, and no data unless the refusal names some (e.g. what is still available).
 */
public final class Refusal extends Exception {
    private static final long serialVersionUID = 1L;

    private final String returnCode;
    private final Object data;

    public Refusal(String errText) {
        this("01", errText);
    }

    public Refusal(String returnCode, String errText) {
        this(returnCode, errText, null);
    }

    public Refusal(String returnCode, String errText, Object data) {
        super(errText);
        this.returnCode = returnCode;
        this.data = data;
    }

    public String returnCode() {
        return returnCode;
    }

    public String errText() {
        return getMessage();
    }

    /** What the answer carries as data (null: none). */
    public Object data() {
        return data;
    }
}
