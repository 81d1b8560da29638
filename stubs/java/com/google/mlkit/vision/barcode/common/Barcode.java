// Stand-in for ML Kit's Barcode and its nested GeoPoint, UrlBookmark, Email, Phone, Address, PersonName and ContactInfo: barcodeSource is its source, whose parcel holds the decoded data.
package com.google.mlkit.vision.barcode.common;

import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;

import java.util.List;

/**
 * There is no getRawValue, getFormat or getValueType here, unlike ML Kit's Barcode; the decoded
 * data can only be reached through barcodeSource.
 */
public final class Barcode {
    public final BarcodeSource barcodeSource;

    public Barcode(BarcodeSource barcodeSource) {
        this.barcodeSource = barcodeSource;
    }

    public static final class GeoPoint {
        public final double latitude;
        public final double longitude;

        public GeoPoint(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static final class UrlBookmark {
        public String title;
        public String url;
    }

    public static final class Email {
        public final int type;
        public final String address;
        public final String subject;
        public final String body;

        public Email(int type, String address, String subject, String body) {
            this.type = type;
            this.address = address;
            this.subject = subject;
            this.body = body;
        }
    }

    public static final class Phone {
        public final String number;
        public final int type;

        public Phone(String number, int type) {
            this.number = number;
            this.type = type;
        }
    }

    public static final class Address {
        public final int type;
        public final String[] addressLines;

        public Address(int type, String[] addressLines) {
            this.type = type;
            this.addressLines = addressLines;
        }
    }

    public static final class PersonName {
        private final String formattedName;

        /**
         * Only formattedName is kept; ML Kit's PersonName also returns the other name parts.
         */
        public PersonName(String formattedName, String pronunciation, String prefix, String first, String middle, String last, String suffix) {
            this.formattedName = formattedName;
        }

        public String getFormattedName() {
            return formattedName;
        }
    }

    public static final class ContactInfo {
        private final PersonName name;
        private final String organization;
        private final String title;

        /**
         * Phones, emails, URLs and addresses are dropped and have no getters here, unlike ML Kit's
         * ContactInfo.
         */
        public ContactInfo(PersonName name, String organization, String title, List phones, List emails, List urls, List addresses) {
            this.name = name;
            this.organization = organization;
            this.title = title;
        }

        public PersonName getName() {
            return name;
        }

        public String getOrganization() {
            return organization;
        }

        public String getTitle() {
            return title;
        }
    }
}
