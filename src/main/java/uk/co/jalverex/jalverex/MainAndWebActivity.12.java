package uk.co.jalverex.jalverex;

import android.text.TextUtils;
import android.util.Log;
import base.BaseActivity;

import app.webview.DownloadTask;
import common.ListItem;
import app.webview.MainActivityReceiver;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MainAndWebActivity extends BaseActivity
{
	public static final ArrayList mainMenuList;
	public static final ArrayList subMenusList;

	public final MainActivityReceiver menuCallback = new MainActivityReceiver(this, 0);

	public static DownloadTask connectionHelper;
	public static String appNotification;
	public static String appPasscode;
	public static String useHtmlMenu = "";
	public static String listHeaderImage;
	public static String navItem3Id = "-2";
	public static String appPrefix;
	public static final ListItem aboutItem;
	public static final ListItem featureFlagsB;
	public static final ListItem searchItem;
	public static final ListItem ticketItem;
	public static final ListItem planItem;
	public static final int defaultCacheMode;
	public static final ListItem notificationMenuItem;
	/**
	 * appPrefix is still null while the static initialisers run, so this evaluates to
	 * "pplan_null.html". Assigning appPrefix later does not change it.
	 */
	public static String planFileName = "pplan_" + appPrefix + ".html";
	public static int currentPageId = -1;
	public static String planPageId = "-7";
	public static String searchPageId = "-6";
	public static String ticketPageId = "-8";
	public static String aboutId = "-3";
/**
 * Reads MENU.txt from the given directory into the main menu list and the sub menus list.
 */
public final Boolean readMenu(final String fileDir) {
	int cacheModeCopy = MainAndWebActivity.defaultCacheMode;

	Log.d("MY_DEBUG", "readMenu():  Starting readMenu()");

	int aboutMenuIdIndex = -1;
	int planMenuIdIndex = -1;
	int searchMenuIdIndex = -1;
	int ticketMenuIdIndex = -1;
	int selectYourGroupMenuIdIndex = -1;
	currentPageId = -1;

	FileInputStream is;
	BufferedReader reader;
	ArrayList menuSubItems;

	// Both lists are cleared before the file is checked, so a missing file or a read error leaves
	// them empty, apart from the defaults added at the end on the success paths. Entry i of
	// mainMenuList always pairs with entry i of subMenusList.
	mainMenuList.clear();
	subMenusList.clear();


	final File menuFile = new File(fileDir, "MENU.txt");
	if (menuFile.exists()) {
		Log.d("MY_DEBUG", "readMenu(): Menu file does exist okay: " + menuFile.getAbsolutePath() + " - so reading it now: MENU.txt");
		Log.d("DEBUG_FILE_DIR", "readMenu(): Menu file does exist okay: " + menuFile.getAbsolutePath() + " - so reading it now: MENU.txt");
		// This file does exist - read it into the menu lists
		try {
			is = new FileInputStream(menuFile);
			reader = new BufferedReader(new InputStreamReader(is));
			String thisLine = reader.readLine();

			while (thisLine != null) {
				// Only lines containing a tab are parsed. A line with no tab, including an empty
				// line, is skipped.
				if (thisLine.indexOf("\t") != -1) {
					// A limit of -1 keeps empty trailing columns. For example, "Key\tA\t" gives
					// three columns, so a trailing tab still produces an extra sub item with empty
					// fields.
					String[] col = thisLine.split("\t", -1);      // A negative limit means no limit. It will apply the pattern as many times as possible and the array can have any length. In effect it means don't throw away trailing empty columns.

					// The col.length guard matters. "HeaderImage" followed by a lone tab still
					// splits into two columns, with col[1] being "".
					if (col.length > 1 && "HeaderImage".equals(col[0])) {
						// Special image header line
						listHeaderImage = col[1];
						Log.d("MY_DEBUG", "readMenu():  Read listheaderimage: " + listHeaderImage);
					} else {        // Menu item line with title and url - add to the menu lists
						// Only the part before the first '|' in column 0 is matched against the
						// special keys. The second part, if there is one, becomes the third field
						// of a generic item.
						String[] keyCol = col[0].split("\\|", -1);
						String key = keyCol[0];

						Log.d("MY_DEBUG", "LINE: " + "key=" + key + "   keyCol.length=" + keyCol.length);

						// The key is trimmed for this check only. The checks for the special keys
						// below compare the untrimmed key, so " About" would be treated as a
						// generic item.
						if ("HIDE".equals(key.trim())) {
							// don't display this one to the user
						} else {
							menuSubItems = new ArrayList();
							ListItem mainItem;
							// The five special keys all follow the same pattern. The first '|'
							// field of column 1 replaces the shared id and sets the title of the
							// static item, but only when it is non-empty. The sub item built from
							// column 1 is stored in place of the static one. A repeated key is
							// only logged, and the later row wins the saved index.
							if ("Notifications".equals(key)) {
								// This is the Notification menu item
								if (currentPageId > -1) {
									Log.d("MY_DEBUG", "readMenu() Notification Menu item already found at " +
											currentPageId + " and " + mainMenuList.size());
								}
								if (col.length > 1) {
									if (col.length > 2) {
										Log.d("*MY_ERROR*", "Unexpected col.length > 2 for Notification Menu: " + thisLine);
									}
									String[] menuItem = col[1].split("\\|", -1);
									Log.d("MY_DEBUG", "readMenu()  col[1]:" + col[1] + "   subCols[1]:" + TextUtils.join(",", menuItem));
									// With an empty first field the previous id is kept, but the
									// new sub item is still built with an empty first field.
									if (!menuItem[0].isEmpty()) {
										navItem3Id = menuItem[0];
										notificationMenuItem.setTitle(navItem3Id);
									}
									// The fourth ListItem field is always "", and fields 3 and 4
									// of the entry are shifted into the fifth and sixth slots.
									// Missing fields default to "".
									ListItem item = new ListItem(menuItem[0],
											(menuItem.length > 1 ? menuItem[1] : ""),
											(menuItem.length > 2 ? menuItem[2] : ""),
											"",
											(menuItem.length > 3 ? menuItem[3] : ""),
											(menuItem.length > 4 ? menuItem[4] : ""));
									menuSubItems.add(item);
								} else {
									menuSubItems.add(notificationMenuItem);
								}
								// The position is recorded before the add below, so it is the
								// index the item is about to take.
								currentPageId = mainMenuList.size();
								mainItem = notificationMenuItem;
							} else if ("About".equals(key)) {
								// This is the About menu item
								if (aboutMenuIdIndex > -1) {
									Log.d("MY_DEBUG", "readMenu()  About Menu item already found at " +
											aboutMenuIdIndex + " and " + mainMenuList.size());
								}
								if (col.length > 1) {
									if (col.length > 2) {
										Log.d("*MY_ERROR*", "Unexpected col.length > 2 for About Menu: " + thisLine);
									}
									String[] menuItem = col[1].split("\\|", -1);
									Log.d("MY_DEBUG", "readMenu()  col[1]:" + col[1] + "   subCols[1]:" + TextUtils.join(",", menuItem));
									if (!menuItem[0].isEmpty()) {
										aboutId = menuItem[0];
										aboutItem.setTitle(aboutId);
									}
									ListItem item = new ListItem(menuItem[0],
											(menuItem.length > 1 ? menuItem[1] : ""),
											(menuItem.length > 2 ? menuItem[2] : ""),
											"",
											(menuItem.length > 3 ? menuItem[3] : ""),
											(menuItem.length > 4 ? menuItem[4] : ""));
									menuSubItems.add(item);
								} else {
									menuSubItems.add(aboutItem);
								}
								aboutMenuIdIndex = mainMenuList.size();
								mainItem = aboutItem;
							} else if ("Search".equals(key)) {
								// This is the Search menu item
								if (searchMenuIdIndex > -1) {
									Log.d("MY_DEBUG", "readMenu()  Search Menu item already found at " +
											searchMenuIdIndex + " and " + mainMenuList.size());
								}
								if (col.length > 1) {
									if (col.length > 2) {
										Log.d("*MY_ERROR*", "Unexpected col.length > 2 for Search Menu: " + thisLine);
									}
									String[] menuItem = col[1].split("\\|", -1);
									Log.d("MY_DEBUG", "readMenu()  col[1]:" + col[1] + "   subCols[1]:" + TextUtils.join(",", menuItem));
									if (!menuItem[0].isEmpty()) {
										searchPageId = menuItem[0];
										searchItem.setTitle(searchPageId);
									}
									ListItem item = new ListItem(menuItem[0],
											(menuItem.length > 1 ? menuItem[1] : ""),
											(menuItem.length > 2 ? menuItem[2] : ""),
											"",
											(menuItem.length > 3 ? menuItem[3] : ""),
											(menuItem.length > 4 ? menuItem[4] : ""));
									menuSubItems.add(item);
								} else {
									menuSubItems.add(searchItem);
								}
								searchMenuIdIndex = mainMenuList.size();
								mainItem = searchItem;
							} else if ("Ticket".equals(key)) {
								// This is the Ticket menu item
								if (ticketMenuIdIndex > -1) {
									Log.d("MY_DEBUG", "readMenu()  Ticket Menu item already found at " +
											ticketMenuIdIndex + " and " + mainMenuList.size());
								}
								if (col.length > 1) {
									if (col.length > 2) {
										Log.d("*MY_ERROR*", "Unexpected col.length > 2 for Ticket Menu: " + thisLine);
									}
									String[] menuItem = col[1].split("\\|", -1);
									Log.d("MY_DEBUG", "readMenu()  col[1]:" + col[1] + "   subCols[1]:" + TextUtils.join(",", menuItem));
									if (!menuItem[0].isEmpty()) {
										ticketPageId = menuItem[0];
										ticketItem.setTitle(ticketPageId);
									}
									ListItem item = new ListItem(menuItem[0],
											(menuItem.length > 1 ? menuItem[1] : ""),
											(menuItem.length > 2 ? menuItem[2] : ""),
											"",
											(menuItem.length > 3 ? menuItem[3] : ""),
											(menuItem.length > 4 ? menuItem[4] : ""));
									menuSubItems.add(item);
								} else {
									menuSubItems.add(ticketItem);
								}
								ticketMenuIdIndex = mainMenuList.size();
								mainItem = ticketItem;
							} else if ("Plan".equals(key)) {
								// This is the Plan menu item
								if (planMenuIdIndex > -1) {
									Log.d("MY_DEBUG", "readMenu()  Plan Menu item already found at " +
											planMenuIdIndex + " and " + mainMenuList.size());
								}
								if (col.length > 1) {
									if (col.length > 2) {
										Log.d("*MY_ERROR*", "Unexpected col.length > 2 for Plan Menu: " + thisLine);
									}
									String[] menuItem = col[1].split("\\|", -1);
									Log.d("MY_DEBUG", "readMenu()  col[1]:" + col[1] + "   subCols[1]:" + TextUtils.join(",", menuItem));
									if (!menuItem[0].isEmpty()) {
										planPageId = menuItem[0];
										planItem.setTitle(planPageId);
									}
									ListItem item = new ListItem(menuItem[0],
											(menuItem.length > 1 ? menuItem[1] : ""),
											(menuItem.length > 2 ? menuItem[2] : ""),
											"",
											(menuItem.length > 3 ? menuItem[3] : ""),
											(menuItem.length > 4 ? menuItem[4] : ""));
									menuSubItems.add(item);
								} else {
									menuSubItems.add(planItem);
								}
								planMenuIdIndex = mainMenuList.size();
								mainItem = planItem;
							} else if ("Select your group".equals(key)) {
								// This is the Select your group menu item
								selectYourGroupMenuIdIndex = mainMenuList.size();
								Log.d("MY_DEBUG", "readMenu()  Found SelectYourGroup item already found at " + selectYourGroupMenuIdIndex);
								menuSubItems.add(featureFlagsB);
								mainItem = featureFlagsB;
							} else {
								//
								// All other menu items...
								//
								ListItem item = new ListItem("-1",
										key,
										(keyCol.length > 1 ? keyCol[1] : ""),
										"",
										"",
										"");

								for (int j = 1; j < col.length; j++) {
									// Add each URL on the *SAME* line (MENU.txt row) into the Subitems array
									String[] subCols = col[j].split("\\|", -1);

									ListItem subItem = new ListItem(subCols[0],
											(subCols.length > 1 ? subCols[1] : ""),
											(subCols.length > 2 ? subCols[2] : ""),
											"",
											(subCols.length > 3 ? subCols[3] : ""),
											(subCols.length > 4 ? subCols[4] : ""));
									menuSubItems.add(subItem);
								}
								mainItem = item;
							}
							// Add the complete menu item to the menus...
							if (!mainMenuList.add(mainItem) ||
									!subMenusList.add(menuSubItems)) {
								Log.d("*MY_ERROR*", "Failed to add to mainMenuList or subMenusList");
								// On this early return, and when an exception is thrown, the
								// reader is not closed explicitly. Only the underlying stream is
								// closed, and only on these two return paths.
								is.close();
								return false;
							}
						}
					}
				}
				else {
					Log.d("MY_DEBUG", "Position of any tab character is -1 in: '" + thisLine + "' so ignoring the line");
				}

				thisLine = reader.readLine();
			}

			// Closing the stream here is reached only after the whole file has been read without
			// error.
			is.close();

		} catch (FileNotFoundException e) {
			Log.e("MY_DEBUG", "FileNotFoundException for file: MENU.txt  " + e.getLocalizedMessage(), e);
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			String compoundErrorMsg = "ERROR: IOException reading Menu file: " + e.getLocalizedMessage();
			Log.e("MY_DEBUG", compoundErrorMsg, e);
			e.printStackTrace();
			// cacheModeCopy is captured from defaultCacheMode at entry and passed to logWithLevel
			// on the IOException and general Exception paths. The FileNotFoundException path does
			// not pass it.
			logWithLevel(cacheModeCopy, compoundErrorMsg);
			return false;
		} catch (Exception e) {
			String errMsg = "Exception while reading file: MENU.txt  " + e.getLocalizedMessage();
			Log.e("MY_DEBUG", errMsg, e);
			e.printStackTrace();
			logWithLevel(cacheModeCopy, errMsg);
			return false;
		}
	} else {
		Log.d("MY_DEBUG", "readMenu(): Menu file does *NOT* exist: " + menuFile.getAbsolutePath() + " - maybe as new install or buildVersion requires a fresh download: MENU.txt");
		Log.d("DEBUG_FILE_DIR", "readMenu(): Menu file does *NOT* exist: " + menuFile.getAbsolutePath() + " - maybe as new install or buildVersion requires a fresh download: MENU.txt");
	}

	// If no Notifications row was parsed (or the file was absent), a default Notifications entry
	// is inserted at index 0, shifting every row already added down by one. Indices saved earlier
	// in this method, such as selectYourGroupMenuIdIndex, then point one row too high.
	if (currentPageId == -1) {
		Log.d("MY_DEBUG", "readMenu()  Notifications menu option not found in the menu data from the webserver.");
		// Notifications not found in the menu data - so add the default notification menu item
		currentPageId = 0;
		mainMenuList.add(currentPageId, notificationMenuItem);
		ArrayList notificationSubItems = new ArrayList();
		notificationSubItems.add(notificationMenuItem);
		subMenusList.add(currentPageId, notificationSubItems);
	}

	Log.d("MY_DEBUG", "readMenu()  SelectYourGroup isGroupApp=" +
			false +
			"  appName=sampleapp" +
			"  appPrefix=" + appPrefix +
			"  SelectYourGroup_RowNumber=" + selectYourGroupMenuIdIndex
	);


	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// About menu feature item - must always be displayed
	//
	if (aboutMenuIdIndex == -1) {
		Log.d("MY_DEBUG", "readMenu()  About menu option not found in the menu data from the webserver.");
		int position = mainMenuList.size();
		// Add the About menu item
		mainMenuList.add(position, aboutItem);
		ArrayList<ListItem> aboutMenuItems = new ArrayList<>();
		aboutMenuItems.add(aboutItem);
		subMenusList.add(position, aboutMenuItems);
	}

	// This runs only on the success paths, after both default entries have been ensured, so the
	// web links are built from the complete lists.
	updateMenuWebLinks();

	// The method returns true even when MENU.txt does not exist, in which case the menu holds only
	// the defaults.
	return true;
}
/////////////////////////////////////////////////////////////////////////////////////////////////////////////


}
