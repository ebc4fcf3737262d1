/*
 * Two cache modes, parsed from and printed as lowercase labels.
 */
package uk.co.quarator.echo.enumerations;

public enum EchoCacheMode {
	OFFLINE("offline"), ALL("all");
	
	private final String stringValue;
	
	private EchoCacheMode(String s){
		stringValue = s;
	}
	
	public String toString(){
		return stringValue;
	}
	
	/**
	 * Matches ignoring case, so "Offline" gives OFFLINE. Null throws NullPointerException before
	 * the loop, and an unknown label such as "none" throws IllegalArgumentException.
	 */
	public static EchoCacheMode fromString(String text) {
	      if (text == null) {
	    	  throw new NullPointerException("Cannot map null to Enum type.");
	      }

	      EchoCacheMode[] enumValues = EchoCacheMode.values();
	      for (EchoCacheMode t : enumValues) {
	          if (text.equalsIgnoreCase(t.stringValue)) {
	              return t;
	          }
	      }
	      throw new IllegalArgumentException("Provided string does not map to enum type.");
	  }
}
