/*
 * Gathers facts about the device's build and environment: whether a package is installed, whether
 * external storage passes a write-then-read round trip, which ROM family and version the device
 * reports, and whether a component is exported or listed in a secure setting. getRomInfo runs a
 * fixed chain of boolean probes and, at the first that passes, reads version values through
 * getSystemProperty, which reflectively calls a getter on a class named by StringHelper.decode.
 * Every key, keyword and separator comes from StringHelper.decode, so the probes depend entirely
 * on its output. All members are static and keep no state of their own. Most methods swallow
 * exceptions and fall back to false, -1, null or empty strings.
 */
package app.permission;

import app.ad.track.StringHelper;
import app.logger.Logger;
import app.util.StringBuilderHelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class RomDetector {

    /**
     * Null or empty names return false before PackageManager is touched. Otherwise the package
     * counts as installed when getApplicationInfo resolves it; the GET_UNINSTALLED_PACKAGES flag
     * also lets packages uninstalled with their data kept resolve. Only NameNotFoundException is
     * caught, so other failures reach the caller.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        if (packageName == null) {
            return false;
        }

        if ("".equals(packageName)) {
            return false;
        }

        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Tests writability by a round trip rather than by querying state: it writes the current
     * millisecond time into a file of that name, reads the first line back, and returns true only
     * if both strings match. Any exception along the way leaves the result false.
     */
    public static boolean isExternalStorageWritable() {
        boolean writeable = false;
        long currentTime = System.currentTimeMillis();
        String content = currentTime + "";
        String filePath = Environment.getExternalStorageDirectory().getPath();

        // The file sits in the storage root and is named by the timestamp, e.g.
        // "<root>/1234567890123", so two probes in different milliseconds don't share a file.
        File file = new File(StringBuilderHelper.appendAll(new StringBuilder().append(filePath), File.separator, content));
        // A leftover file of the same name is removed first, so createNewFile starts from an empty
        // file.
        if (file.exists()) {
            file.delete();
        }
        OutputStreamWriter writer = null;
        BufferedReader reader = null;
        try {
            file.createNewFile();
            writer = new OutputStreamWriter(new FileOutputStream(file));

            writer.write(content);
            // Closing here flushes the written text to disk before the reader opens the file; the
            // null assignment keeps the finally block from closing it twice.
            writer.close();
            writer = null;
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String readString = reader.readLine();
            if (content.equals(readString)) {
                writeable = true;
            }
        } catch (Exception e) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
                writer = null;
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
                reader = null;
            }
        }
        // Runs after both success and failure, so the probe leaves no file behind in either case.
        if (file.exists()) {
            file.delete();
        }
        return writeable;
    }

    /**
     * Builds a two-digit code from Build.DISPLAY, but only when the lowercased display text
     * contains a keyword. After spaces are removed and the text is split on a separator, the last
     * character of the first piece is the major digit and the first character of the second piece
     * is the minor digit: pieces "abc5" and "1x" give 5 * 10 + 1 = 51. No keyword, fewer than two
     * pieces or an unparsable major digit return -1.
     */
    public static int getRomVersionCode() {
        String displayStr = Build.DISPLAY;
        int romVCode = -1;
        if (!TextUtils.isEmpty(displayStr)) {
            String remark = StringHelper.decode("", "");
            if (displayStr.toLowerCase().contains(remark)) {
                // Removing spaces keeps a space beside the separator from becoming the digit that
                // is read.
                displayStr = displayStr.replaceAll(" ", "");
                try {
                    String[] remaks = displayStr.toLowerCase().split(StringHelper.decode("", ""));
                    if (remaks.length < 2) {
                        return romVCode;
                    }
                    String major = remaks[0];
                    int vsion1 = Integer.valueOf(major.substring(major.length() - 1));
                    // the major digit is kept if the minor one cannot be parsed
                    romVCode = vsion1;
                    int vsion2 = Integer.valueOf(remaks[1].substring(0, 1));
                    romVCode = vsion1 * 10 + vsion2;
                } catch (Exception ep) {
                    ep.printStackTrace();
                }
            }
        }
        return romVCode;
    }

    /**
     * Returns a trimmed (brand, version) pair. The probes are tried in this order and only the
     * first that passes sets the labels, so a device matching several probes is reported as the
     * earliest one; reordering the branches changes results. When no probe passes, both values
     * stay empty. Version reads have their own catch blocks, so a failed version read keeps the
     * brand already set.
     */
    public static Pair<String, String> getRomInfo() {
        String brand = "";
        String version = "";
        try {
            if (isFingerprintMatch()) {
                brand = StringHelper.decode("", "");
                try {
                    // The first character of the property is dropped, e.g. "x12" becomes "12".
                    version = getSystemProperty(StringHelper.decode("", "")).substring(1);
                } catch (Exception ex) {
                }
            } else if (isReflectiveMethodValueMatch()) {
                brand = StringHelper.decode("", "");
                try {
                    version = getSystemProperty(StringHelper.decode("", ""));
                } catch (Exception ex) {
                }
            } else if (hasSystemProperty()) {
                // The second property wins when it is non-empty; otherwise the first is split and
                // its pieces give brand and version.
                String versionProp = getSystemProperty(StringHelper.decode("", ""));
                String versionProp2 = getSystemProperty(StringHelper.decode("", ""));
                if (!TextUtils.isEmpty(versionProp2)) {
                    brand = StringHelper.decode("", "");
                    version = versionProp2;
                } else if (!TextUtils.isEmpty(versionProp)) {
                    String[] properties = versionProp.split(StringHelper.decode("", ""));
                    brand = properties[0];
                    try {
                        // The string is split again here; index 1 is taken only when the first
                        // split gave more than one piece, and a failure leaves the version empty.
                        version = properties.length > 1 ? versionProp.split(StringHelper.decode("", ""))[1] : "";
                    } catch (Exception er) {
                    }
                }
            } else if (systemPropertyContains()) {
                // Brand is taken directly from a property, and the version is the second piece of
                // another property, or a third property when that one is empty.
                brand = getSystemProperty(StringHelper.decode("", ""));
                try {
                    version = getSystemProperty(StringHelper.decode("", ""));
                    try {
                        if (!TextUtils.isEmpty(version)) {
                            version = version.split(StringHelper.decode("", ""))[1];
                        } else {
                            version = getSystemProperty(StringHelper.decode("", ""));
                        }
                    } catch (Exception e) {
                        // the unsplit value is kept
                    }
                } catch (Exception e) {
                    // A failure while reading the version leaves it empty while the brand read
                    // above is kept.
                    version = "";
                }
            } else if (isBrandOrManufacturerMatch()) {
                brand = StringHelper.decode("", "");
                // The model name is appended with no separator between it and the brand.
                brand = brand + Build.MODEL;
                try {
                    String versionProp = getSystemProperty(StringHelper.decode("", ""));
                    // Only values longer than six characters are used, and their first five
                    // characters are dropped: "abcde1.2" becomes "1.2".
                    if (versionProp.length() > 6) {
                        version = versionProp.substring(5);
                    }
                } catch (Exception ex) {
                }
            } else if (isPropertyMatchWithTwoKeys()) {
                brand = StringHelper.decode("", "");
                try {
                    String versionProp = getSystemProperty(StringHelper.decode("", ""));
                    // Values of three or more characters lose their first character; shorter ones
                    // leave the version empty.
                    if (versionProp.length() > 2) {
                        version = versionProp.substring(1);
                    }
                } catch (Exception ex) {
                }
            } else if (hasDisplayKeywordB()) {
                brand = StringHelper.decode("", "");
                try {
                    String versionProp = getSystemProperty(StringHelper.decode("", ""));
                    // The version is the second space-separated token, e.g. "name 3.0 x" gives
                    // "3.0".
                    if (versionProp.contains(" ")) {
                        String[] tmpStr = versionProp.split(" ");
                        if (tmpStr.length >= 2) {
                            version = tmpStr[1];
                        }
                    }
                } catch (Exception ex) {
                }
            } else if (hasDisplayKeywordA()) {
                brand = StringHelper.decode("", "");
                try {
                    // Whichever keyword matched, its length is cut from the start of the display
                    // text, e.g. a three-character keyword and "abc2.1" give "2.1". The cut counts
                    // leading characters, wherever the keyword actually appears.
                    String displayStr = Build.DISPLAY;
                    if (displayStr.contains(StringHelper.decode("", ""))) {
                        String evmStr = StringHelper.decode("", "");
                        version = displayStr.substring(evmStr.length(), displayStr.length());
                    } else if (displayStr.contains(StringHelper.decode("", ""))) {
                        String evmStr = StringHelper.decode("", "");
                        version = displayStr.substring(evmStr.length(), displayStr.length());
                    }
                } catch (Exception ex) {
                }
            } else if (hasRomSignature()) {
                brand = StringHelper.decode("", "");
                try {
                    String miuiVersionProp = getSystemProperty(StringHelper.decode("", ""));
                    version = miuiVersionProp;
                } catch (Exception ex) {
                }
            } else if (isPropertyMatchWithEmptyAlt()) {
                brand = StringHelper.decode("", "");
                try {
                    String miuiVersionProp = getSystemProperty(StringHelper.decode("", ""));
                    version = miuiVersionProp;
                } catch (Exception ex) {
                }
            } else if (isPropertyEqualsOnly()) {
                brand = StringHelper.decode("", "");
                try {
                    String miuiVersionProp = getSystemProperty(StringHelper.decode("", ""));
                    // The version is the second piece after splitting, read only when the value
                    // contains the keyword.
                    if (!TextUtils.isEmpty(miuiVersionProp) && miuiVersionProp
                            .contains(StringHelper.decode("", ""))) {
                        String[] tmpStr = miuiVersionProp.split(StringHelper.decode("", ""));
                        if (tmpStr.length >= 2) {
                            version = tmpStr[1];
                        }
                    }
                } catch (Exception ex) {
                }
            } else if (isBrandMatch()) {
                brand = StringHelper.decode("", "");
                try {
                    version = getSystemProperty(StringHelper.decode("", ""));
                } catch (Exception ex) {
                }
            }
        } catch (Exception exp) {
            // A failure anywhere in the chain discards partial results so the pair is never half
            // filled.
            brand = "";
            version = "";
        }

        try {
            // The pair is logged before returning; trim removes whitespace left by the splits and
            // substrings above.
            Logger.log(StringHelper.decode("", "") + brand + StringHelper.decode("", "") + version);
            return new Pair<String, String>(brand.trim(), version.trim());
        } catch (Exception e) {
            return new Pair<String, String>("", "");
        }
    }

    /**
     * Loads a class by name, finds its method taking one String and invokes it with the key. For a
     * static method the receiver argument to invoke is ignored. A non-String result or any
     * exception returns null, so callers must treat null as absent.
     */
    public static String getSystemProperty(String key) {
        String value = null;
        try {
            Class<?> sysClass = Class.forName(StringHelper.decode("", ""));
            Method m = sysClass.getMethod(StringHelper.decode("", ""), String.class);
            Object obj = m.invoke(sysClass, key);
            if (obj != null && obj instanceof String) {
                value = (String) obj;
            }
        } catch (Exception ex) {
        }
        return value;
    }

    /**
     * True when Build.DISPLAY contains either of two keywords; the checks are case-sensitive.
     */
    public static boolean hasDisplayKeywordA() {
        boolean hasEvmProp = false;
        String displayStr = Build.DISPLAY;
        String remark = StringHelper.decode("", "");
        if (displayStr.contains(remark)) {
            hasEvmProp = true;
        } else {
            remark = StringHelper.decode("", "");
            if (displayStr.contains(remark)) {
                hasEvmProp = true;
            }
        }
        return hasEvmProp;
    }

    /**
     * The first property, lowercased, must equal a keyword; then a non-empty second property, or a
     * third property containing a keyword, gives true. An empty first property returns false at
     * once.
     */
    public static boolean isPropertyMatchWithTwoKeys() {
        String remark = StringHelper.decode("", "");
        String valueStr = getSystemProperty(remark);
        if (TextUtils.isEmpty(valueStr)) {
            return false;
        } else if (StringHelper.decode("", "").equals(valueStr.toLowerCase())) {
            remark = StringHelper.decode("", "");
            valueStr = getSystemProperty(remark);
            if (!TextUtils.isEmpty(valueStr)) {
                return true;
            }
            remark = StringHelper.decode("", "");
            valueStr = getSystemProperty(remark);
            if (valueStr != null && valueStr.contains(StringHelper.decode("", ""))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first property, lowercased, must equal a keyword, and the second, lowercased, must start
     * with another keyword.
     */
    public static boolean isPropertyLowerStartsWith() {
        String remark = StringHelper.decode("", "");
        String valueStr = getSystemProperty(remark);
        if (TextUtils.isEmpty(valueStr)) {
            return false;
        } else if (StringHelper.decode("", "").equals(valueStr.toLowerCase())) {
            remark = StringHelper.decode("", "");
            valueStr = getSystemProperty(remark);
            if (!TextUtils.isEmpty(valueStr) && valueStr.toLowerCase().startsWith(StringHelper.decode("", "")))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Same shape as isPropertyLowerStartsWith: a lowercased exact match on the first property,
     * then a lowercased prefix test on the second.
     */
    public static boolean isPropertyLowerPrefixed() {
        String remark = StringHelper.decode("", "");
        String valueStr = getSystemProperty(remark);
        if (TextUtils.isEmpty(valueStr)) {
            return false;
        } else if (StringHelper.decode("", "").equals(valueStr.toLowerCase())) {
            remark = StringHelper.decode("", "");
            valueStr = getSystemProperty(remark);
            if (!TextUtils.isEmpty(valueStr) && valueStr.toLowerCase().startsWith(StringHelper.decode("", ""))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the property exists and is non-empty.
     */
    public static boolean hasSystemProperty() {
        String str = StringHelper.decode("", "");
        String str1 = getSystemProperty(str);
        return !TextUtils.isEmpty(str1);
    }

    /**
     * Keeps the part of the property before the first separator and tests whether it ends with
     * either of two suffixes.
     */
    public static boolean isVersionPrefixEndingWith() {
        String remark = StringHelper.decode("", "");
        String valueStr = getSystemProperty(remark);
        if (!TextUtils.isEmpty(valueStr)) {
            valueStr = valueStr.substring(0, valueStr.indexOf(StringHelper.decode("", "")));
            if (valueStr.endsWith(StringHelper.decode("", "")) || valueStr.endsWith
                    (StringHelper.decode("", ""))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same shape as hasDisplayKeywordA with its own keywords; getRomInfo tests this one first.
     */
    public static boolean hasDisplayKeywordB() {
        boolean hasEvmProp = false;
        String displayStr = Build.DISPLAY;
        String remark = StringHelper.decode("", "");
        if (displayStr.contains(remark)) {
            hasEvmProp = true;
        } else {
            remark = StringHelper.decode("", "");
            if (displayStr.contains(remark)) {
                hasEvmProp = true;
            }
        }
        return hasEvmProp;
    }

    /**
     * The property value is lowercased but the keyword is not, so a keyword containing capital
     * letters can never match.
     */
    public static boolean systemPropertyContains() {
        String remark = StringHelper.decode("", "");
        String tmp = getSystemProperty(StringHelper.decode("", "")).toLowerCase();
        return tmp.contains(remark);
    }

    /**
     * Calls a method with no arguments on a class loaded by name and compares its text to a
     * keyword ignoring case. Catching Throwable also turns class-loading errors and a null result
     * into false.
     */
    public static boolean isReflectiveMethodValueMatch() {
        boolean hasKeywordProp = false;
        try {
            String remark = StringHelper.decode("", "");
            Class<?> sysClass = Class.forName(remark);
            Method m = sysClass.getMethod(StringHelper.decode("", ""));

            Object obj = m.invoke(sysClass);
            String valueStr = StringHelper.decode("", "");
            if (valueStr.equalsIgnoreCase(obj.toString())) {
                hasKeywordProp = true;
            }
        } catch (Throwable ex) {
        }
        return hasKeywordProp;
    }

    /**
     * Both properties must equal their keywords exactly and case-sensitively; any other
     * combination gives false.
     */
    public static boolean isTwoPropertiesMatch() {
        boolean flag = false;
        try {
            String propName = StringHelper.decode("", "");
            String str = getSystemProperty(propName);
            String propName2 = StringHelper.decode("", "");
            String str2 = getSystemProperty(propName2);

            if (!TextUtils.isEmpty(str) && str.equals(StringHelper.decode("", "")) && !TextUtils.isEmpty(str2)
                    && str2.equals(StringHelper.decode("", ""))) {
                flag = true;
            }
        } catch (Exception exp) {

        }

        return flag;
    }

    /**
     * True when the first property equals its keyword, unless the second property also equals its
     * own keyword; every other case returns false.
     */
    public static boolean isPropertyMatchWithEmptyAlt() {
        boolean flag = false;
        try {

            String remarkA = StringHelper.decode("", "");
            String propNameB = StringHelper.decode("", "");

            String str = getSystemProperty(remarkA);
            String str2 = getSystemProperty(propNameB);

            if (!TextUtils.isEmpty(str) && str.equals(StringHelper.decode("", ""))) {
                if (!TextUtils.isEmpty(str2) && str2.equals(StringHelper.decode("", ""))) {
                    return false;
                }
                return true;
            }
        } catch (Exception exp) {
        }

        return flag;
    }

    /**
     * Resolves an explicit intent for the named activity and returns true only if the activity is
     * exported and its application declares no permission. Empty arguments return false.
     * AppContextHolder.appContext must be set before this is called.
     */
    public static boolean isActivityExported(String pkg, String activity) {
        if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(activity)) {
            PackageManager pm = AppContextHolder.appContext
                .getPackageManager();
            Intent mIntent = new Intent();
            mIntent.setClassName(pkg, activity);
            ResolveInfo ri = pm.resolveActivity(mIntent, 0);
            if (ri != null) {
                boolean isExported = ri.activityInfo.exported;
                boolean havePermission = ri.activityInfo.applicationInfo.permission == null;
                if (isExported && havePermission) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Because && binds tighter than ||, the result is true when the first property contains either
     * keyword, or when the second property is non-empty.
     */
    public static boolean hasRomSignature() {
        String remarkA = StringHelper.decode("", "");
        String str = getSystemProperty(remarkA);
        String remarkB = StringHelper.decode("", "");
        String str2 = getSystemProperty(remarkB);

        return str != null && (str.contains(StringHelper.decode("", "")) || str.contains
                (StringHelper.decode("", ""))) ||
                str2 != null && str2.length() > 0;
    }

    /**
     * A missing or non-numeric property makes Integer.valueOf throw, which yields false.
     */
    public static boolean isMajorVersionAtLeastTen() {
        try {
            String remark = StringHelper.decode("", "");
            String str = getSystemProperty(remark);
            int temp = Integer.valueOf(str);
            if (temp >= 10) {
                return true;
            }
        } catch (Exception exp) {
        }

        return false;
    }

    /**
     * The fingerprint test runs only when the property is empty or its text after the first
     * character parses as an integer: "x12" passes, "xab" returns false. Then the lowercased
     * Build.FINGERPRINT must contain one of three keywords.
     */
    public static boolean isFingerprintMatch() {
        int temp = -1;
        try {
            String propName = StringHelper.decode("", "");
            String str = getSystemProperty(propName);
            if (!TextUtils.isEmpty(str)) {
                temp = Integer.parseInt(str.substring(1));
            } else {
                temp = 0;
            }
        } catch (Exception exp) {
        }

        if (temp == -1) {
            return false;
        }

        String str = Build.FINGERPRINT;
        return str.toLowerCase().contains(StringHelper.decode("", "")) || str.toLowerCase().contains(StringHelper.decode("", ""))
                || str.toLowerCase().contains(StringHelper.decode("", ""));
    }

    /**
     * Same parsing as isMajorVersionAtLeastTen with a threshold of 5, so a value of 7 passes here
     * but not there.
     */
    public static boolean isMajorVersionAtLeastFive() {
        try {
            String remark = StringHelper.decode("", "");
            String str = getSystemProperty(remark);
            int temp = Integer.valueOf(str);
            if (temp >= 5) {
                return true;
            }
        } catch (Exception exp) {
        }
        return false;
    }

    /**
     * Case-sensitive substring test on Build.BRAND.
     */
    public static boolean isBrandMatch() {
        String remark = StringHelper.decode("", "");
        return Build.BRAND.contains(remark);
    }

    /**
     * The package name and serviceName are joined with nothing between them, so serviceName must
     * carry its own leading separator: package "com.a" with "/.Svc" looks for "com.a/.Svc". An
     * empty serviceName returns false.
     */
    public static boolean isServiceEnabled(Context context, String serviceName) {
        if (!TextUtils.isEmpty(serviceName)) {
            String remark = StringHelper.decode("", "");
            return containsSettingComponent(context, remark, context.getPackageName() + serviceName);
        }
        return false;
    }

    /**
     * Same test as systemPropertyContains with its own key and keyword; the keyword must be
     * lowercase to match.
     */
    public static boolean systemPropertyContainsA() {
        String str = getSystemProperty(StringHelper.decode("", ""));
        String keyWord = StringHelper.decode("", "");
        return str.toLowerCase().contains(keyWord);
    }

    /**
     * Exact, case-sensitive equality between the property and one keyword.
     */
    public static boolean isPropertyEqualsOnly() {
        try {
            String remark = StringHelper.decode("", "");
            String str = getSystemProperty(remark);
            if (!TextUtils.isEmpty(str) && str.equals(StringHelper.decode("", ""))
               ) {
                return true;
            }
        } catch (Exception exp) {
        }
        return false;
    }

    /**
     * Brand or manufacturer must equal a keyword ignoring case, or the lowercased fingerprint must
     * contain one.
     */
    public static boolean isBrandOrManufacturerMatch() {
        return Build.BRAND.equalsIgnoreCase(StringHelper.decode("", ""))
                || Build.MANUFACTURER.equalsIgnoreCase(StringHelper.decode("", ""))
                || Build.FINGERPRINT.toLowerCase().contains(StringHelper.decode("", ""));
    }

    /**
     * Reads a secure setting, splits it on a separator and looks for an entry equal to
     * componentName as a whole, so a name that is only part of an entry does not match. A missing
     * or empty setting returns false.
     */
    public static boolean containsSettingComponent(Context context, String settings, String componentName) {
        String values = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), settings);
        if (!TextUtils.isEmpty(values)) {
            String[] components = values.split(StringHelper.decode("", ""));
            for (String component : components) {
                if (component.equals(componentName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares versions segment by segment over the segments both strings have; the first
     * differing segment decides. Segments "10" and "9" give true because the longer one wins; "12"
     * against "13" gives false. When all shared segments are equal the result is false, so an
     * extra trailing segment never counts as greater.
     */
    public static boolean isVersionGreater(String srcVer, String dstVer) {
        String[] srcArray = srcVer.split(StringHelper.decode("", ""));
        String[] dstArray = dstVer.split(StringHelper.decode("", ""));
        boolean ret = false;
        for (int i = 0; i < srcArray.length && i < dstArray.length; i++) {
            String srcCur = srcArray[i];
            String dstCur = dstArray[i];

            // a longer number is the larger one; same length compares digit by digit
            int value = srcCur.length() != dstCur.length() ? srcCur.length() - dstCur.length() : srcCur.compareTo(dstCur);
            if (value != 0) {
                if (value > 0) {
                    ret = true;
                }
                break;
            }
        }
        return ret;
    }

    /**
     * Sizes the array from the channel length cast to int and fills it with one read. If the file
     * cannot be opened, null is returned; both the channel and the stream are closed in the
     * finally block.
     */
    public static byte[] readFileBytes(File file) {
        FileInputStream is = null;
        FileChannel fc = null;
        byte[] bys = null;
        try {
            is = new FileInputStream(file);
            fc = is.getChannel();
            bys = new byte[(int) fc.size()];
            fc.read(ByteBuffer.wrap(bys));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return bys;
    }
}
