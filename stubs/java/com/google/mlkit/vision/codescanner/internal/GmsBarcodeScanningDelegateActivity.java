// Stand-in for ML Kit's code-scanner delegate activity and the camera UI of Play services: decodes the image file named by the system property "codescanner.image" with zxing and completes the pending scan (no image: cancelled; nothing decoded: failed).
package com.google.mlkit.vision.codescanner.internal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.AddressParcel;
import com.google.mlkit.vision.barcode.common.internal.BarcodeParcel;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.barcode.common.internal.ContactInfoParcel;
import com.google.mlkit.vision.barcode.common.internal.EmailParcel;
import com.google.mlkit.vision.barcode.common.internal.GeoPointParcel;
import com.google.mlkit.vision.barcode.common.internal.PersonNameParcel;
import com.google.mlkit.vision.barcode.common.internal.PhoneParcel;
import com.google.mlkit.vision.barcode.common.internal.UrlBookmarkParcel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GmsBarcodeScanningDelegateActivity extends Activity {
    /** Path of the barcode image the "camera" sees; unset or unreadable means the user backed out. */
    public static final String IMAGE_PROPERTY = "codescanner.image";

    /** zxing formats in the order of the scanner's format bits 1, 2, 4 ... 4096. */
    private static final BarcodeFormat[] FORMATS = {
        BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
        BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
        BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Pair pending = (Pair) GmsBarcodeScannerImpl.pendingScan.getAndSet(null);
        if (pending != null) {
            Task task = ((TaskCompletionSource) pending.first).getTask();
            String path = System.getProperty(IMAGE_PROPERTY, "");
            Bitmap image = path.isEmpty() ? null : readImage(path);
            if (image == null) {
                Log.d("GmsBarcodeScanner", "no barcode image (" + IMAGE_PROPERTY + "='" + path + "'): scan cancelled");
                task.trySetCanceled();
            } else {
                try {
                    Result result = decode(image, getIntent().getIntExtra("extra_supported_formats", 0));
                    task.trySetResult(new Barcode(new BarcodeSource(toParcel(result))));
                } catch (ReaderException e) {
                    task.trySetException(new MlKitException("No barcode of the requested formats found in " + path, 5));
                }
            }
        }
        finish();
    }

    private static Bitmap readImage(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static Result decode(Bitmap image, int formatBits) throws ReaderException {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int i = 0; i < FORMATS.length; i++) {
            if (formatBits == 0 || (formatBits & (1 << i)) != 0) formats.add(FORMATS[i]);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return new MultiFormatReader().decode(bitmap, hints);
    }

    private static BarcodeParcel toParcel(Result result) {
        BarcodeParcel parcel = new BarcodeParcel();
        int index = java.util.Arrays.asList(FORMATS).indexOf(result.getBarcodeFormat());
        parcel.format = index < 0 ? -1 : 1 << index;
        parcel.rawValue = result.getText();
        ParsedResult parsed = ResultParser.parseResult(result);
        parcel.displayValue = parsed.getDisplayResult();
        switch (parsed.getType()) {
            case ADDRESSBOOK:
                AddressBookParsedResult card = (AddressBookParsedResult) parsed;
                ContactInfoParcel contact = new ContactInfoParcel();
                if (card.getNames() != null && card.getNames().length > 0) {
                    // Only the formatted name and its pronunciation are filled in, while ML Kit
                    // also gives a contact's prefix, first, middle, last and suffix names.
                    contact.name = new PersonNameParcel();
                    contact.name.formattedName = card.getNames()[0];
                    contact.name.pronunciation = card.getPronunciation();
                }
                contact.organization = card.getOrg();
                contact.title = card.getTitle();
                String[] numbers = card.getPhoneNumbers();
                contact.phones = new PhoneParcel[numbers == null ? 0 : numbers.length];
                for (int i = 0; i < contact.phones.length; i++) {
                    contact.phones[i] = new PhoneParcel(typeOf(card.getPhoneTypes(), i), numbers[i]);
                }
                String[] emails = card.getEmails();
                contact.emails = new EmailParcel[emails == null ? 0 : emails.length];
                for (int i = 0; i < contact.emails.length; i++) {
                    contact.emails[i] = new EmailParcel(typeOf(card.getEmailTypes(), i), emails[i], null, null);
                }
                contact.urls = card.getURLs();
                String[] addresses = card.getAddresses();
                contact.addresses = new AddressParcel[addresses == null ? 0 : addresses.length];
                for (int i = 0; i < contact.addresses.length; i++) {
                    contact.addresses[i] = new AddressParcel(typeOf(card.getAddressTypes(), i), addresses[i].split("\n"));
                }
                parcel.valueType = 1;
                parcel.contactInfo = contact;
                break;
            case EMAIL_ADDRESS:
                EmailAddressParsedResult mail = (EmailAddressParsedResult) parsed;
                String[] to = mail.getTos();
                parcel.valueType = 2;
                parcel.email = new EmailParcel(0, to != null && to.length > 0 ? to[0] : null, mail.getSubject(), mail.getBody());
                break;
            // For ISBN, TEL, PRODUCT, SMS, WIFI and CALENDAR only valueType is set, so the parcel
            // has no phone, SMS, Wi-Fi or calendar-event part, which ML Kit's Barcode provides for
            // those types.
            case ISBN:
                parcel.valueType = 3;
                break;
            case TEL:
                parcel.valueType = 4;
                break;
            case PRODUCT:
                parcel.valueType = 5;
                break;
            case SMS:
                parcel.valueType = 6;
                break;
            case URI:
                URIParsedResult uri = (URIParsedResult) parsed;
                parcel.valueType = 8;
                parcel.urlBookmark = new UrlBookmarkParcel(uri.getTitle(), uri.getURI());
                break;
            case WIFI:
                parcel.valueType = 9;
                break;
            case GEO:
                GeoParsedResult geo = (GeoParsedResult) parsed;
                parcel.valueType = 10;
                parcel.geoPoint = new GeoPointParcel(geo.getLatitude(), geo.getLongitude());
                break;
            case CALENDAR:
                parcel.valueType = 11;
                break;
            // Every other zxing type becomes 7 (text), so this stub never reports a driver-licence
            // type, which ML Kit does for such barcodes.
            default:
                parcel.valueType = 7;
                break;
        }
        return parcel;
    }

    /** The scanner's contact part types: 1 work, 2 home, 3 fax, 4 mobile, else 0. */
    private static int typeOf(String[] types, int i) {
        String type = types != null && i < types.length && types[i] != null ? types[i].toUpperCase() : "";
        return type.contains("WORK") ? 1 : type.contains("HOME") ? 2 : type.contains("FAX") ? 3 : type.contains("CELL") ? 4 : 0;
    }
}
