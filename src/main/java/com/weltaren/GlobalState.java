/*
 * Two public static fields, read and written directly by the SDK's classes; WeltarenInitVerifier
 * branches on sInitState before every API call.
 */
package com.weltaren;

/**
 * Process-wide state of the SDK: how far initialisation has got, and whether an ad is on screen.
 */
public class GlobalState {

	public enum InitState {
		NOT_INITIALISED, IN_PROGRESS, SUCCESSFUL, FAILED
	}

	public enum UIState {
		NOT_SHOWING_AD, SHOWING_AD
	}

	public static InitState sInitState = InitState.NOT_INITIALISED;
	public static UIState sUIState = UIState.NOT_SHOWING_AD;
}
