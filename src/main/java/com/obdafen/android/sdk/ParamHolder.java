package com.obdafen.android.sdk;

/**
 * Package-private and final, so the protected members are reachable only from this package. Every
 * slot starts as null, and each getter returns null until its setter has run.
 */
final class ParamHolder {
	private String slot1;
	private String slot2;
	private String slot3;
	private String slot4;
	private String slot5;
	private String slot6;

	protected ParamHolder() {

	}

	protected String getSlot1() {
		return slot1;
	}

	protected void setSlot1(String slot1) {
		this.slot1 = slot1;
	}

	protected String getSlot2() {
		return slot2;
	}

	protected void setSlot2(String slot2) {
		this.slot2 = slot2;
	}

	protected String getSlot3() {
		return slot3;
	}

	protected void setSlot3(String slot3) {
		this.slot3 = slot3;
	}

	protected String getSlot4() {
		return slot4;
	}

	/**
	 * Public, but since the class is package-private this reaches no further than the protected
	 * setters.
	 */
	public void setSlot4(String slot4) {
		this.slot4 = slot4;
	}

	protected String getSlot5() {
		return slot5;
	}

	protected void setSlot5(String slot5) {
		this.slot5 = slot5;
	}

	protected String getSlot6() {
		return slot6;
	}

	protected void setSlot6(String slot6) {
		this.slot6 = slot6;
	}
}
