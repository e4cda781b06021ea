package com.nostra13.iuniversalimageloader.core;

/**
 * How ImageLoader shows one image. Built by {@link Builder}; images are encrypted thumbnails
 * unless showEncrypted(false) is given.
 */
public final class DisplayImageOptions {

	private final DecodingType decodingType;
	private final boolean cacheInMemory;
	private final boolean fromVideoThumbnails;
	private final boolean encrypted;
	private final int imageForEmptyUrl;

	private DisplayImageOptions(Builder builder) {
		decodingType = builder.decodingType;
		cacheInMemory = builder.cacheInMemory;
		fromVideoThumbnails = builder.fromVideoThumbnails;
		encrypted = builder.encrypted;
		imageForEmptyUrl = builder.imageForEmptyUrl;
	}

	DecodingType getDecodingType() {
		return decodingType;
	}

	boolean isCacheInMemory() {
		return cacheInMemory;
	}

	boolean isFromVideoThumbnails() {
		return fromVideoThumbnails;
	}

	boolean isEncrypted() {
		return encrypted;
	}

	int getImageForEmptyUrl() {
		return imageForEmptyUrl;
	}

	public static class Builder {
		private DecodingType decodingType = DecodingType.FAST;
		private boolean cacheInMemory = false;
		private boolean fromVideoThumbnails = false;
		private boolean encrypted = true;
		private int imageForEmptyUrl = 0;

		public Builder decodingType(DecodingType decodingType) {
			this.decodingType = decodingType;
			return this;
		}

		public Builder cacheInMemory() {
			this.cacheInMemory = true;
			return this;
		}

		/**
		 * The URI is "file://" followed by a MediaStore video id; the system thumbnail is shown.
		 */
		public Builder showFromVideoThumbnails() {
			this.fromVideoThumbnails = true;
			return this;
		}

		/**
		 * True (the default): the file is an encrypted thumbnail (.vl or .vl2) to decrypt first.
		 */
		public Builder showEncrypted(boolean encrypted) {
			this.encrypted = encrypted;
			return this;
		}

		/**
		 * Shown for an empty URI, and when no image could be loaded.
		 */
		public Builder showImageForEmptyUrl(int drawableRes) {
			this.imageForEmptyUrl = drawableRes;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
