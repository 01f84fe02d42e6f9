/*
 * Event reporting a Beidou card number change. It carries the old and new numbers, which are fixed
 * at construction, and toString prints both for logging.
 */
package com.icbc.sd.estate.event;

public class BeidouCardNoUpdateEvent extends Event {
	private String cardNoOld;
	private String cardNoNew;

    public BeidouCardNoUpdateEvent(String cardNoOld, String cardNoNew) {
        this.cardNoOld = cardNoOld;
        this.cardNoNew = cardNoNew;
    }

    public String getCardNoOld() {
        return cardNoOld;
    }

    public String getCardNoNew() {
        return cardNoNew;
    }
	
	
	@Override
	public String toString() {
		return "BeidouCardNoUpdateEvent{" +
				"cardNoOld='" + cardNoOld + '\'' +
				", cardNoNew='" + cardNoNew + '\'' +
				'}';
	}
}
