package com.nostra13.iuniversalimageloader.core;

/** Contains a setting of memory policy
 */
public enum DecodingType {
	/**
	 * Order runs from fastest decoding to least memory used.
	 */
	FAST,
	MEMORY_SAVING,
	MEMORY_SAVING_HIGH,
	SMALLEST;
}
