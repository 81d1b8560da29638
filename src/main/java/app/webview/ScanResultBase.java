package app.webview;

import models.BaseModel;

/**
 * This is an empty marker subtype of BaseModel.
 */
public final class ScanResultBase extends BaseModel {
}
