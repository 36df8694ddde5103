package org.dalvemex.pmmfs;

/** The PM2.5 forecast screen for the NO2 product. */
public class KaqActivityNO2 extends KaqActivityPM25 {

	@Override
	String getProduct() {
		return "NO2";
	}
}
