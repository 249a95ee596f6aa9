/*
 * Holds one channel's fields as parsed by ChannelListLoader, where an absent field becomes an
 * empty string, and identifies channels solely by key.
 */
package com.pelrivo.android.bbradio.library.data;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Channel {

	public String id;
	public String key;
	public String sort;
	public String name;
	public String text;
	public String mp3Url;
	public String aacUrl;
	public String coverUrl;

	public Channel(String id, String key, String sort, String name,
			String text, String mp3Url, String aacUrl, String cover) {
		super();
		this.id = id;
		this.key = key;
		this.sort = sort;
		this.name = name;
		this.text = text;
		this.mp3Url = mp3Url;
		this.aacUrl = aacUrl;
		this.coverUrl = cover;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Channel)) {
			return false;
		}

		if (obj == this) {
			return true;
		}

		Channel rhs = (Channel) obj;
		// Equality looks only at key, so two channels with the same key but different names or
		// stream URLs compare equal; a null argument fails the instanceof check and gives false.
		return new EqualsBuilder().append(key, rhs.key).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(11, 31).append(key).toHashCode();
	}

	@Override
	public String toString() {
		return "[" + key + "] " + name;
	}
}
