package app.webview;

/**
 * This holds contact fields from a scan. organization and url are fixed at construction.
 */
public final class BarcodeFields {
	public String formattedName;
	public String title;
	public final String organization;
	public String phone;
	public String email;
	public final String url;

	public BarcodeFields(String formattedName, String title, String organization, String phone, String email, String url) {
		this.formattedName = formattedName;
		this.title = title;
		this.organization = organization;
		this.phone = phone;
		this.email = email;
		this.url = url;
	}

	public final void setFormattedName(String formattedName) {
		this.formattedName = formattedName;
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
		if (!BarcodeFields.class.isAssignableFrom(o.getClass())) {
			return false;
		}
		final BarcodeFields other = (BarcodeFields) o;
		if ((null == this.formattedName) ? (null != other.formattedName) : !this.formattedName.equals(other.formattedName)) {
			return false;
		}
		if ((null == this.title) ? (null != other.title) : !this.title.equals(other.title)) {
			return false;
		}
		if ((null == this.organization) ? (null != other.organization) : !this.organization.equals(other.organization)) {
			return false;
		}
		if ((null == this.phone) ? (null != other.phone) : !this.phone.equals(other.phone)) {
			return false;
		}
		if ((null == this.email) ? (null != other.email) : !this.email.equals(other.email)) {
			return false;
		}
		if ((null == this.url) ? (null != other.url) : !this.url.equals(other.url)) {
			return false;
		}
		return true;
	}
}
