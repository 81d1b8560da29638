/*
 * Handles a successful barcode scan. It plays a success sound, gives haptic and vibration
 * feedback, turns the scanned format and value type into an HTML summary, and shows that summary
 * in a snackbar. When a script is set, it also runs the script in the WebView with the summary.
 * Data goes from the scanner's BarcodeParcel through two switches: one picks a format name, and
 * the other picks a value-type label and can add link markup or rewrite the display value. Both
 * then feed one string built at the end. The expected format is checked only for logging, so a
 * mismatch never stops the post.
 */
package app.webview;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.Barcode.Address;
import com.google.mlkit.vision.barcode.common.Barcode.ContactInfo;
import com.google.mlkit.vision.barcode.common.Barcode.Email;
import com.google.mlkit.vision.barcode.common.Barcode.GeoPoint;
import com.google.mlkit.vision.barcode.common.Barcode.PersonName;
import com.google.mlkit.vision.barcode.common.Barcode.Phone;
import com.google.mlkit.vision.barcode.common.Barcode.UrlBookmark;
import com.google.mlkit.vision.barcode.common.internal.AddressParcel;
import com.google.mlkit.vision.barcode.common.internal.BarcodeParcel;
import com.google.mlkit.vision.barcode.common.internal.ContactInfoParcel;
import com.google.mlkit.vision.barcode.common.internal.EmailParcel;
import com.google.mlkit.vision.barcode.common.internal.GeoPointParcel;
import com.google.mlkit.vision.barcode.common.internal.PersonNameParcel;
import com.google.mlkit.vision.barcode.common.internal.PhoneParcel;
import com.google.mlkit.vision.barcode.common.internal.UrlBookmarkParcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import uk.co.newmillsnypd.nypd.R;
import uk.co.jalverex.jalverex.MainAndWebActivity;

public final class BarcodeWebPoster
    implements OnSuccessListener
{
    public final MainAndWebActivity activity;
    public final Context context;
    /**
     * This is the format flag the caller asked for, and 0 accepts any format. A different found
     * format is logged, not rejected.
     */
    public final int expectedFormat;
    public final WebView webView;
    /**
     * This is the script run with the summary. Any {VALUE} or { VALUE } placeholder is replaced by
     * the escaped summary. Without a placeholder, the script is called as a function with the
     * summary as its argument.
     */
    public final String jsToRun;

	public BarcodeWebPoster( int _expectedFormat, Context _context, WebView _webView, String _jsToRun, MainAndWebActivity _activity )
	{
		this.activity = _activity;
		this.context = _context;
		this.expectedFormat = _expectedFormat;
		this.webView = _webView;
		this.jsToRun = _jsToRun;
	}

	/**
	 * The result is cast to Barcode without a check, so any other type throws
	 * ClassCastException.
	 */
	@Override // OnSuccessListener
	public final void onSuccess(Object result) {
		Barcode codeScanResult = (Barcode) result;
		String barcodeTypeTextName;
		String barcodeValueTypeText;
		String barcodeRawValue;
		String barcodeDisplayValue;
		// This stays empty unless a value-type branch adds a link line. It is always appended
		// after the value part.
		String barcodeHtmlLinkOrFormat = "";
		// This is set when barcodeDisplayValue already holds built HTML, so the final step does
		// not encode it a second time.
		boolean displayIsMarkup = false;

		Log.d( "MY_DEBUG", "formatAndPostBarcodeDataToWebView() starting ... calling: doVibrate() then playAudio()" );
		activity.playSound( context, R.raw.barcode_success_audio_file );

		ViewGroup view_to_vibrate = null;
		// A visible webView2 is used before a visible list view. If neither is visible, haptic
		// feedback is skipped and only logged.
		if(activity.webView2 != null && activity.webView2.getVisibility() == View.VISIBLE )
			view_to_vibrate = activity.webView2;
		else if(activity.listView != null && activity.listView.getVisibility() == View.VISIBLE )
			view_to_vibrate = activity.listView;

		if( view_to_vibrate != null )
		{
			Log.d( "MY_DEBUG", "doVibrate() calling webView.performHapticFeedback() ...");
			view_to_vibrate.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY );
			// Two haptic calls run back to back: a key-tap pattern, then a confirm pattern.
			view_to_vibrate.performHapticFeedback( HapticFeedbackConstants.CONFIRM );
		} else {
			Log.d( "*MY_ERROR*", "doVibrate() calling view is NOT visible for the performHapticFeedback() feedback call." );
		}

		Log.d( "MY_DEBUG", "doVibrate() starting ...");
		Vibrator v = (Vibrator) context.getSystemService( Context.VIBRATOR_SERVICE );
		if ( !v.hasVibrator() ) {
			// There is no vibrator
			Log.d("MY_DEBUG", "doVibrate() Device has no vibrate");
		} else {
			// Vibrate. Duration is in milliseconds
			int durationMsec = 50;

			// VibrationEffect exists from API 26 (O) on. Older devices use the millisecond
			// overload, so both paths vibrate for 50 ms.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int amplitude = 255;
				int[] effectIds = new int[]{2, 0};
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) v.areEffectsSupported( effectIds );
				Log.d( "MY_DEBUG", "doVibrate() calling: vibrate( durationMsec=" + durationMsec + ", amplitude=" + amplitude + ") now.");
				v.vibrate( VibrationEffect.createOneShot( durationMsec, VibrationEffect.DEFAULT_AMPLITUDE ) );
			} else {
				String STR_DEBUG = "doVibrate() calling: vibrate( durationMsec=" + durationMsec + " now.";
				Log.d("MY_DEBUG", STR_DEBUG);
				// deprecated since API 26
				v.vibrate(durationMsec);
			}
			Log.d("MY_DEBUG", "doVibrate() " + "function finished.");
		}

		// Format, value type, raw value and display value are all read straight from the scanner's
		// internal parcel.
		BarcodeParcel barcode = codeScanResult.barcodeSource.parcel;
		int barcodeFormatTypeFOUND = barcode.format;

		// Values above 4096 and the value 0 are mapped to -1, which shows as Unknown; for example,
		// 8192 becomes Unknown. A nonzero value of 4096 or less that is not one of the listed
		// flags, such as 3, reaches the default label.
		if( barcodeFormatTypeFOUND > 4096 || barcodeFormatTypeFOUND == 0 ) {
			barcodeFormatTypeFOUND = -1;
		}
		// Format values are the scanner's single-bit format flags
		switch( barcodeFormatTypeFOUND )
		{
			case -1:
				// Default when no barcode is found
				barcodeTypeTextName = "Unknown";
				break;
			case 0:
				barcodeTypeTextName = "ALL";
				break;
			case 1:
				barcodeTypeTextName = "Code-128";
				break;
			case 2:
				barcodeTypeTextName = "Code-39";
				break;
			case 4:
				barcodeTypeTextName = "Code-93";
				break;
			case 8:
				barcodeTypeTextName = "CodaBar";
				break;
			case 16:
				barcodeTypeTextName = "DataMatrix";
				break;
			case 32:
				barcodeTypeTextName = "EAN-13";
				break;
			case 64:
				barcodeTypeTextName = "EAN-8";
				break;
			case 128:
				barcodeTypeTextName = "ITF";
				break;
			case 256:
				barcodeTypeTextName = "QR";
				break;
			case 512:
				barcodeTypeTextName = "UPC-A";
				break;
			case 1024:
				barcodeTypeTextName = "UPC-E";
				break;
			case 2048:
				barcodeTypeTextName = "PDF-417";
				break;
			case 4096:
				barcodeTypeTextName = "Aztec";
				break;
			default:
				barcodeTypeTextName = "Unexpected Barcode Int Type";
				break;
		}

		// The comparison uses the code after the -1 mapping, so an unmapped found format never
		// equals a nonzero expected flag.
		if( this.expectedFormat != 0 )
		{
			if ( barcodeFormatTypeFOUND != this.expectedFormat )
			{
				Log.d( "*MY_ERROR*", "barcodeTypeReceived=" + barcodeFormatTypeFOUND + " != barcodeFormatExpectedAsInteger=" + this.expectedFormat );
			}
		} else {
			// The caller accepted any format; log what was received.
			Log.d( "MY_DEBUG", "Expected type: Barcode.FORMAT_ALL_FORMATS, received type=" + barcodeFormatTypeFOUND );
		}

		// This is the same parcel as barcode above, read again for the value-type fields.
		BarcodeParcel valueParcel = codeScanResult.barcodeSource.parcel;
		int barcodeValueTypeFOUND = valueParcel.valueType;
		barcodeRawValue = barcode.rawValue;
		barcodeDisplayValue = barcode.displayValue;
		// The value-type code always sets the label. Some cases also add link markup, and text
		// cases may replace the display value with markup.
		switch( barcodeValueTypeFOUND )
		{
			// Contact info is rebuilt from the parcel, skipping null phone, email and address
			// entries. Only the name, title and organization are logged, and only the label
			// reaches the output.
			case 1:
			{
				PersonName contactName = null;
				ContactInfo contacts = null;
				ContactInfoParcel contactParcel = valueParcel.contactInfo;
				if( contactParcel != null )
				{
					PersonNameParcel nameParcel = contactParcel.name;
					if( nameParcel != null )
					{
						contactName = new PersonName( nameParcel.formattedName, nameParcel.pronunciation, nameParcel.prefix,
							nameParcel.first, nameParcel.middle, nameParcel.last, nameParcel.suffix );
					}
					ArrayList phoneList = new ArrayList<>();
					PhoneParcel[] phoneParcels = contactParcel.phones;
					if( phoneParcels != null )
					{
						for( int i = 0; i < phoneParcels.length; i++ )
						{
							PhoneParcel phoneParcel = phoneParcels[i];
							if( phoneParcel != null )
								phoneList.add( new Phone( phoneParcel.number, phoneParcel.type ) );
						}
					}
					ArrayList emailList = new ArrayList<>();
					EmailParcel[] emailParcels = contactParcel.emails;
					if( emailParcels != null )
					{
						for( int i = 0; i < emailParcels.length; i++ )
						{
							EmailParcel emailParcel = emailParcels[i];
							if( emailParcel != null )
								emailList.add( new Email( emailParcel.type, emailParcel.address, emailParcel.subject, emailParcel.body ) );
						}
					}
					String[] urls = contactParcel.urls;
					// Arrays.asList wraps the array as a fixed-size list. A null array becomes an
					// empty list.
					List urlList = urls != null ? Arrays.asList( urls ) : new ArrayList<>();
					ArrayList addressList = new ArrayList<>();
					AddressParcel[] addressParcels = contactParcel.addresses;
					if( addressParcels != null )
					{
						for( int i = 0; i < addressParcels.length; i++ )
						{
							AddressParcel addressParcel = addressParcels[i];
							if( addressParcel != null )
								addressList.add( new Address( addressParcel.type, addressParcel.addressLines ) );
						}
					}
					contacts = new ContactInfo( contactName, contactParcel.organization, contactParcel.title, phoneList, emailList, urlList, addressList );
				}
				// A null contact is only logged; its missing parts are read as null.
				if( contacts == null )
					Log.d( "*MY_ERROR*", "scanBarcode() Contact Info is NULL" );
				PersonName personName = contacts != null ? contacts.getName() : null;
				String title = contacts != null ? contacts.getTitle() : null;
				// For this one we only use the formatted name and title
				String formattedName = personName != null ? personName.getFormattedName() : null;
				String organization = contacts != null ? contacts.getOrganization() : null;
				Log.d( "MY_DEBUG", new StringBuilder( "scanBarcode() formattedName=" ).append( formattedName )
					.append( "  title=" ).append( title ).append( "  organization=" ).append( organization ).toString() );
				barcodeValueTypeText = "Contact-Info:";
				break;
			}
			case 12:
			{
				barcodeValueTypeText = "Driver license:";
				break;
			}
			case 2:
			{
				Email email = null;
				EmailParcel emailParcel = valueParcel.email;
				if( emailParcel != null )
					email = new Email( emailParcel.type, emailParcel.address, emailParcel.subject, emailParcel.body );
				String emailAddress = email.address;
				String emailSubject = email.subject != null ? email.subject : "";
				String emailBody = email.body != null ? email.body : "";
				// Subject and body are added together when either is non-empty, each passed
				// through encodeUrlParam. So an address with only a subject still ends with an
				// empty &body= part.
				String mailToAttr = StringHelper.concatTwo( "mailto:", emailAddress );
				if( emailSubject.isEmpty() == false || emailBody.isEmpty() == false )
				{
					// When the email contains data append some URL attributes
					mailToAttr = mailToAttr.concat( "?subject=" + MainAndWebActivity.encodeUrlParam( emailSubject ) + "&body=" + MainAndWebActivity.encodeUrlParam( emailBody ) );
				}
				barcodeValueTypeText = "Email:";
				// The href and the link text are both HTML-encoded because both come from the
				// scanned data.
				barcodeHtmlLinkOrFormat = "<br><a href=\"" + htmlText( mailToAttr ) + "\" title=\"Email\">" + htmlText( emailAddress ) + "</a>";
				break;
			}
			case 3:
			{
				barcodeValueTypeText = "ISBN:";
				break;
			}
			case 4:
			{
				barcodeValueTypeText = "Phone:";

				break;
			}
			case 5:
			{
				barcodeValueTypeText = "Product code:";
				String productLookupWebsite = "https://www.barcodelookup.com/";
				// The display value is appended to the lookup site's URL as its path. For example,
				// the display value 5012345678900 ends the URL with that number.
				productLookupWebsite = StringHelper.concatTwo( productLookupWebsite, barcodeDisplayValue);
				barcodeHtmlLinkOrFormat = "<br><a href=\"" + htmlText( productLookupWebsite ) + "\">Find product online at: " + htmlText( productLookupWebsite ) + "</a>";
				break;
			}
			case 6:
			{
				barcodeValueTypeText = "SMS:";
				break;
			}
			case 7:
			{
				barcodeValueTypeText = "Text:";
				// Text that starts with MA: or SM: is treated as ';'-separated fields. Each field
				// is HTML-encoded, the fields are joined with <br>, and then short prefixes are
				// swapped for labels. For example, MA:;O:Acme;N:Jo becomes <br>Nimbus
				// Tools:<br><br>Organisation: Acme<br>Name: Jo.
				if( barcodeRawValue.startsWith("MA:") )
				{
					displayIsMarkup = true;
					// String.replace changes every match in the whole string, not only at the
					// start of a field. The site label is replaced first, before the field
					// prefixes.
					barcodeDisplayValue = textLinesToHtml( barcodeRawValue ).replace("MA:", "<br>Nimbus Tools:<br>" );
					barcodeDisplayValue = barcodeDisplayValue.replace("O:", "Organisation: " );
					barcodeDisplayValue = barcodeDisplayValue.replace("N:", "Name: " );
					barcodeDisplayValue = barcodeDisplayValue.replace("D:", "DeviceId: " );
					barcodeDisplayValue = barcodeDisplayValue.replace("K:", "DeviceKey: " );
					barcodeDisplayValue = barcodeDisplayValue.replace("T:", "TimeStamp: " );
					barcodeDisplayValue = barcodeDisplayValue.replace("H:", "Hash: " );
					barcodeDisplayValue = barcodeDisplayValue.replace("I:", "Member-Id: " );
					barcodeDisplayValue = barcodeDisplayValue.replace("G:", "Geo-Location: " );
				}
				else if( barcodeRawValue.startsWith("SM:") )
				{
					displayIsMarkup = true;
					barcodeDisplayValue = textLinesToHtml( barcodeRawValue ).replace("SM:", "<br>Harbour Fest:<br>" );
					barcodeDisplayValue = barcodeDisplayValue.replace("N:", "Name: " );
					barcodeDisplayValue = barcodeDisplayValue.replace("D:", "DeviceId: " );
					barcodeDisplayValue = barcodeDisplayValue.replace("K:", "DeviceKey: " );
					barcodeDisplayValue = barcodeDisplayValue.replace("T:", "TimeStamp: " );
					barcodeDisplayValue = barcodeDisplayValue.replace("H:", "Hash: " );
					barcodeDisplayValue = barcodeDisplayValue.replace("I:", "Ticket-Id: " );
					barcodeDisplayValue = barcodeDisplayValue.replace("G:", "Geo-Location: " );
				}
				break;
			}
			case 8:
			{
				UrlBookmark b = null;
				UrlBookmarkParcel bookmarkParcel = valueParcel.urlBookmark;
				if( bookmarkParcel != null )
				{
					b = new UrlBookmark();
					b.title = bookmarkParcel.title;
					b.url = bookmarkParcel.url;
				}
				if( b == null )
					Log.d( "*MY_ERROR*", "scanBarcode() Url Bookmark is NULL" );
				String title = b != null ? b.title : null;
				// When there is no bookmark parcel, the raw value is used as the URL.
				String rawData = b != null ? b.url : barcodeRawValue;
				Log.d( "MY_DEBUG", "scanBarcode() title=" + title + "  Url=" + rawData );
				// The link text falls back to the URL when there is no title
				displayIsMarkup = true;
				// The anchor is built as HTML here, and displayIsMarkup keeps the final step from
				// encoding it again.
				barcodeDisplayValue = new StringBuilder( "<a href=\"" ).append( htmlText( rawData ) ).append( "\">" )
					.append( title == null || title.isEmpty() ? htmlText( rawData ) : htmlText( title ) ).append( "</a>" ).toString();
				barcodeValueTypeText = "Url:";

				break;
			}
			case 9:
			{
				barcodeValueTypeText = "WiFi:";
				break;
			}
			case 10:
			{
				GeoPoint coords = null;
				GeoPointParcel geoPointParcel = valueParcel.geoPoint;
				if( geoPointParcel != null )
					coords = new GeoPoint( geoPointParcel.latitude, geoPointParcel.longitude );

				barcodeValueTypeText = "Geo:";
				// %.7f gives seven decimal places; for example, 51.5 becomes 51.5000000.
				// String.format uses the default locale, so the decimal separator follows the
				// device language.
				String latitude = String.format("%.7f", Double.valueOf( coords.latitude ));
				String longitude = String.format("%.7f", Double.valueOf( coords.longitude ));

				barcodeHtmlLinkOrFormat = "<br><a href=\"\" title=\"Google Map link\"> Latitude=" + latitude + " Longtitude=" + longitude + "</a>";
				break;
			}

			case 0:
				barcodeValueTypeText = "Unknown:";
				break;
			default:
				barcodeValueTypeText = "Unknown barcode value type.";
				break;
		}

		// Plain display values are HTML-encoded here. Markup values were encoded piece by piece
		// when they were built.
		String displayHtml = displayIsMarkup ? barcodeDisplayValue : htmlText( barcodeDisplayValue );
		// When the raw and display values are equal, one Value= line is shown; otherwise both are
		// shown. For example, raw abc with display ABC gives Raw-Value=abc<br>Display-Value=ABC.
		// Rewritten MA: or SM: text always differs from its raw value, so it shows both lines.
		String s = "Type=" + barcodeTypeTextName + " : " + barcodeValueTypeText + " <br>" +
			( ( ( barcodeRawValue != null && barcodeRawValue.equals(barcodeDisplayValue) ) ? StringHelper.concatTwo( "Value=", displayHtml ) : "Raw-Value=" +
				htmlText( barcodeRawValue ) + "<br>Display-Value=" + displayHtml ) ) + barcodeHtmlLinkOrFormat;
		Log.d( "MY_DEBUG", s );

		MainAndWebActivity.showSnackbarForMessage( MainAndWebActivity.successLevel, context, s );
		// The snackbar is shown either way. The WebView only gets a post when a script is set.
		if( jsToRun == null || jsToRun.isEmpty() ) {
			Log.d("MY_DEBUG", "formatAndPostBarcodeDataToWebView() jsToRun is NULL or Empty");
		} else {
			// Value to replace with {VALUE}
			String escapedStringForJS = MainAndWebActivity.escapeStringForJS2( s );
			String placeholder = "{VALUE}";
			String newJavascript;
			// {VALUE} is tried first, then { VALUE }, and replace swaps every occurrence. For
			// example, a script onScan with no placeholder becomes onScan( '<escaped summary>' );.
			if( !jsToRun.contains( placeholder ) ) {
				placeholder = "{ VALUE }";
				if( !jsToRun.contains( placeholder ) ) {
					// No placeholder: call the script as a function with the value
					newJavascript = jsToRun + "( '" + escapedStringForJS + "' );";
				} else {
					newJavascript = jsToRun.replace( placeholder, escapedStringForJS );
				}
			} else {
				newJavascript = jsToRun.replace( placeholder, escapedStringForJS );
			}
			// The script goes to this poster's own webView, not to the activity's webView2.
			activity.postToWebView2( webView, newJavascript );
		}
		Log.d( "MY_DEBUG", "formatAndPostBarcodeDataToWebView(): Finished the scan function." );
	}

	/**
	 * Null passes through as null. Any other text has <, >, &, and both quote characters escaped
	 * by TextUtils.htmlEncode.
	 */
	private static String htmlText( String text )
	{
		return text == null ? null : TextUtils.htmlEncode( text );
	}

	// Encodes each ';'-separated part as HTML text and joins the parts with line breaks
	private static String textLinesToHtml( String text )
	{
		// A limit of -1 keeps trailing empty parts, so a;b; becomes a<br>b<br> rather than a<br>b.
		String[] parts = text.split( ";", -1 );
		StringBuilder out = new StringBuilder();
		for( int i = 0; i < parts.length; i++ )
		{
			if( i > 0 )
				out.append( "<br>" );
			out.append( TextUtils.htmlEncode( parts[i] ) );
		}
		return out.toString();
	}
}
