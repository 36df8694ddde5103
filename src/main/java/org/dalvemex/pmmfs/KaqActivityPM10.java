package org.dalvemex.pmmfs;

/** The PM2.5 forecast screen for the PM10 product. */
public class KaqActivityPM10 extends KaqActivityPM25 {

	@Override
	String getProduct() {
		return "PM10";
	}
}
