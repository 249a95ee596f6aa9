/*
 * Holds one track as parsed by TrackListLoader, including its list of link URLs, and identifies
 * tracks solely by zenonId.
 */
package com.pelrivo.android.bbradio.library.data;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Track {
	
	public String title;
	public String artist;

	public String mp3Url;
	public List<String> links;

	public String cover;
	public String zenonId;

	public Track(String title, String artist, String mp3Url, List<String> links,
			String cover, String zenonId) {
		super();
		this.title = title;
		this.artist = artist;
		this.mp3Url = mp3Url;
		this.links = links;
		this.cover = cover;
		this.zenonId = zenonId;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Track)) {
			return false;
		}

		if (obj == this) {
			return true;
		}

		Track rhs = (Track) obj;
		// Only zenonId is compared, so tracks with the same zenonId but different titles or links
		// are equal and collapse to one element in a HashSet; hashCode uses the same field to stay
		// consistent.
		return new EqualsBuilder().append(zenonId, rhs.zenonId).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(11, 31).append(zenonId).toHashCode();
	}
	
	@Override
	public String toString() {
		return "[" + zenonId + "]" + artist + ": " + title;
	}

}
