/*
 * Subclass of AMBPALIRes that adds nothing, so it parses replies exactly as its parent does.
 */
package com.dranorex.finwork.model.net;

public class AMBICLIRes extends AMBPALIRes{
}
