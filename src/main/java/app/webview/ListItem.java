package app.webview;

/**
 * One row of the menu: its id, title, icon file, local page file and web link (and a last field
 * read from the menu file). iconFilename and url are fixed at construction.
 */
public final class ListItem {
	public String id;
	public String title;
	public final String iconFilename;
	public String localFilename;
	public String webLink;
	public final String url;

	public ListItem(String id, String title, String iconFilename, String localFilename, String webLink, String url) {
		this.id = id;
		this.title = title;
		this.iconFilename = iconFilename;
		this.localFilename = localFilename;
		this.webLink = webLink;
		this.url = url;
	}

	public final void setId(String id) {
		this.id = id;
	}


	public final void setTitle(String title) {
		this.title = title;
	}


	/**
	 * Every field is compared null-safely. Subclasses pass the type check, but hashCode is not
	 * overridden, so hash-based collections do not follow this equality.
	 */
	@Override
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (!ListItem.class.isAssignableFrom(o.getClass())) {
			return false;
		}
		final ListItem other = (ListItem) o;
		if ((null == this.id) ? (null != other.id) : !this.id.equals(other.id)) {
			return false;
		}
		if ((null == this.title) ? (null != other.title) : !this.title.equals(other.title)) {
			return false;
		}
		if ((null == this.iconFilename) ? (null != other.iconFilename) : !this.iconFilename.equals(other.iconFilename)) {
			return false;
		}
		if ((null == this.localFilename) ? (null != other.localFilename) : !this.localFilename.equals(other.localFilename)) {
			return false;
		}
		if ((null == this.webLink) ? (null != other.webLink) : !this.webLink.equals(other.webLink)) {
			return false;
		}
		if ((null == this.url) ? (null != other.url) : !this.url.equals(other.url)) {
			return false;
		}
		return true;
	}
}
