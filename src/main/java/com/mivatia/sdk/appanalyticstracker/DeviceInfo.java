/*
 * Gathers hardware, software, storage, memory and network facts about the device and returns them
 * as JSON text for the session upload. deviceInfo reads Build fields, display metrics and storage
 * itself and adds the maps that cpuInfo and memoryInfo build from files under /proc and /sys, plus
 * the line from readKernelVersion. carrierInfo reports the operator, the locale country and the
 * package install data. The helpers catch their own exceptions and return what they had collected.
 * Each public method wraps its puts in a try, so a failure partway returns JSON holding only the
 * fields added before it.
 */
package com.mivatia.sdk.appanalyticstracker;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

final public class DeviceInfo
{
//---------------------------------------------------------------------------    
    private static String readKernelVersion()
    {
        String kernelVersion = "";
        BufferedReader br;
        try
        {
            br = new BufferedReader(new FileReader("/proc/version"));

            String INFO_LINE = "";
            // Each line that splits on '#' into more than one piece replaces the result with its
            // trimmed text before the first '#', so the last such line wins; if no line qualifies,
            // or the file can't be read, the result is the empty string.
            while ((INFO_LINE = br.readLine()) != null)
            {
                String[] n = INFO_LINE.split("#");
                if (n.length > 1)
                {
                    kernelVersion = n[0].trim();
                }
            }
            br.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return kernelVersion;
    }
//---------------------------------------------------------------------------
    public static String deviceInfo(Context context)
    {


        JSONObject device_object = new JSONObject();

        // This lookup and the display lookup sit outside the try below, so an exception from them
        // reaches the caller instead of producing partial JSON.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        int display_width = displayMetrics.widthPixels;
        int display_height = displayMetrics.heightPixels;
        // Height in density-independent pixels, rounded, and reported under "dpi": for example
        // 1920 px at density 3.0 gives 640.
        int dpi = Math.round(displayMetrics.heightPixels / displayMetrics.density);
        // Height comes first, so a 1080-wide, 1920-high display gives "1920x1080".
        String resolution = displayMetrics.heightPixels + "x" + displayMetrics.widthPixels;


        double x = Math.pow(display_width / (double) displayMetrics.densityDpi, 2);
        double y = Math.pow(display_height / (double) displayMetrics.densityDpi, 2);
        // Diagonal in inches, with both axes divided by the densityDpi bucket: 1080 and 1920 px at
        // 480 give 2.25² + 4² = 21.06, whose root is about 4.59, reported as screen_size.
        double screenInches = Math.sqrt(x + y);

        // Diagonal from the physical dpi decides whether this is a tablet
        double x_size =  display_width/displayMetrics.xdpi;
        double y_size =  display_height/displayMetrics.ydpi;
        // Uses the measured per-axis xdpi and ydpi, so the result can differ from screenInches,
        // which uses the density bucket.
        double physicalInches = Math.sqrt(Math.pow(x_size,2)+Math.pow(y_size,2));
        // The cut-off is inclusive, so a diagonal of exactly 7.0 gives "True", and the result is
        // sent as a string rather than a boolean.
        String tablate_device = (physicalInches>=7)?"True":"False";

        try
        {
            device_object.put("Android_Id", androidId);
            device_object.put("brand", Build.BRAND);
            device_object.put("manufacturer", Build.MANUFACTURER);
            device_object.put("model", Build.MODEL);
            device_object.put("name", Build.DEVICE);
            device_object.put("device", Build.DEVICE);
            device_object.put("product", Build.PRODUCT);

            device_object.put("os_name", "android");
            device_object.put("display_height", String.valueOf(display_height));
            device_object.put("display_width", String.valueOf(display_width));
            device_object.put("dpi", String.valueOf(dpi));
            device_object.put("resolution", resolution);
            device_object.put("fingerprint", Build.FINGERPRINT);
            device_object.put("device_type", tablate_device);

            /*
            * Build.CPU_ABI
            * Build.CPU_ABI2

            * Information android.os.Build.CPU_ABI
            * produces results like "armeabi-v7a" or "arm64-v8a".

            * Whereas information given by javas system property "os.arch"
            * produces something like "armv7l" on the same platform.
            */
            String mobile_arch = System.getProperty("os.arch");
            device_object.put("cpu_abi", Build.CPU_ABI);
            device_object.put("cpu_abi2", Build.CPU_ABI2);
            device_object.put("cpu_arch", mobile_arch);
            device_object.put("os_version", Build.VERSION.RELEASE);
            device_object.put("sdk", Build.VERSION.SDK_INT);
            device_object.put("os_incremental", Build.VERSION.INCREMENTAL);

            device_object.put("build", Build.ID);
            device_object.put("display", Build.DISPLAY);

            //get the device's User-Agent ---------
            device_object.put("User-Agent", System.getProperty("http.agent"));

            //Screen Size
            device_object.put("screen_size", String.format("%.1f", screenInches));

            boolean bluetoothPresent = context.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_BLUETOOTH);

            device_object.put("bluetooth",(bluetoothPresent)?"Yes":"No");

            String kernalVersion = readKernelVersion();
            device_object.put("kernel", kernalVersion);



            // cpu info start from here
            Map proc_map =  cpuInfo();
            // cpuInfo keys are the /proc/cpuinfo labels with spaces turned to underscores. A
            // missing key gives null, which TextUtils.isEmpty treats as empty, so the field is
            // written as "".
            if(!TextUtils.isEmpty((String)proc_map.get("Hardware")))
                device_object.put("hardware", proc_map.get("Hardware"));
            else
                device_object.put("hardware", "");

            // Because later lines overwrite earlier ones in cpuInfo, this holds the value from the
            // last "processor" line, for example "7" when those lines run from 0 to 7.
            if(!TextUtils.isEmpty((String)proc_map.get("processor")))
                device_object.put("cpu_core", proc_map.get("processor"));
            else
                device_object.put("cpu_core", "");

            if(!TextUtils.isEmpty((String)proc_map.get("cpu_frequency")))
                device_object.put("cpu_frequency", proc_map.get("cpu_frequency")); // CPU Frequency in MHz
            else
                device_object.put("cpu_frequency", "");

            // HashMap keys are case-sensitive, so "Processor" and "processor" are separate entries
            // and both can be present.
            if(!TextUtils.isEmpty((String)proc_map.get("Processor")))
                device_object.put("processor", proc_map.get("Processor"));
            else
                device_object.put("processor", "");

            // Storage


            Map storage_map = new HashMap();
            // Measures the partition that holds the data directory. The block values widen to long
            // before they are multiplied, so totals above 2 GB don't overflow.
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long block_size = statFs.getBlockSize();
            long block_counts = statFs.getBlockCount();
            long total = block_counts * block_size;

            String total_formatted = Formatter.formatFileSize(context, total);

            // ********************FOR INTERNAL STORAGE**************/
            // The total in GB as formatFileSize counts them: 1000-based from Android 8 (API 26),
            // 1024-based before, read from the byte count and not from the localised text.
            Float total_size = total / (Build.VERSION.SDK_INT >= 26 ? 1e9f : 1073741824f);
            // Maps the measured total to a nominal size. The bands don't overlap, so at most one
            // matches: 29.8 falls between 16 and 32 and gives "32", while values in no band, such
            // as exactly 8.0 or 0.6, leave the result empty.
            String Flash_Value = (total_size<0.5 && total_size>.42)?"0.5":"";
            Flash_Value =  (total_size<1.0 && total_size>.84)?"1":Flash_Value;
            Flash_Value =  (total_size<2.0 && total_size>1.75)?"2":Flash_Value;
            Flash_Value =  (total_size<4.0 && total_size>3.5)?"4":Flash_Value;
            Flash_Value =  (total_size<8.0 && total_size>4.0)?"8":Flash_Value;
            Flash_Value =  (total_size<16.0 && total_size>8.0)?"16":Flash_Value;
            Flash_Value =  (total_size<32.0 && total_size>16.0)?"32":Flash_Value;
            Flash_Value =  (total_size<64.0 && total_size>32.0)?"64":Flash_Value;
            Flash_Value =  (total_size<128.0 && total_size>64.0)?"128":Flash_Value;
            Flash_Value =  (total_size<256.0 && total_size>128.0)?"256":Flash_Value;
            Flash_Value =  (total_size<512.0 && total_size>256.0)?"512":Flash_Value;
            // When no band matched, the stored value is just "GB".
            storage_map.put("TotalInternal", Flash_Value+"GB");
            storage_map.put("TotalAvailable", total_formatted);
            if(!((String)storage_map.get("TotalInternal")).isEmpty())
                device_object.put("flash", storage_map.get("TotalInternal"));
            else
                device_object.put("flash", "");

            if(!((String)storage_map.get("TotalAvailable")).isEmpty())
                device_object.put("flash_actual", storage_map.get("TotalAvailable"));
            else
                device_object.put("flash_actual", "");

            //get the device's Board Number------mainboard---------
            device_object.put("mainboard", Build.BOARD);


            // If memoryInfo failed before reading /proc/meminfo, "available" is absent. The
            // cast-and-isEmpty check below then throws, the try ends, and "ram" is left out of the
            // JSON.
            Map ram_map = memoryInfo(context);
            JSONObject ram_obj = new JSONObject();

            if(!((String)ram_map.get("available")).isEmpty())
                ram_obj.put("available", ram_map.get("available"));
            else
                ram_obj.put("available", "");

            if(!((String)ram_map.get("shown")).isEmpty())
                ram_obj.put("shown", ram_map.get("shown"));
            else
                ram_obj.put("shown", "");

            device_object.put("ram", ram_obj);


        }
        catch (Exception e)
        {
        }
        return device_object.toString();
    }

//---------------------------------------------------------------------------
    private static String roundToPowerOfTwo(BigDecimal x)
    {
        double rounded_x = 0;

        double value = x.floatValue();
        // Simple algorithm, because increasing is simple
        double check_value = 16;
        long i;

        // Tries 32, 64, 128 and so on, doubling up to 32 times, and keeps the first power within a
        // tenth of the value. 3800 lies within 409.6 of 4096 and gives "4096", while 3000 is near
        // no power and gives "".
        for (i = 0; i < 32; i++)
        {
            check_value = check_value * 2;

            if (Math.abs(check_value - value) < check_value / 10)
            {
                rounded_x = check_value;
                break;
            }
        }

        String str_x = "";
        if (rounded_x > 0)
        {
            BigDecimal check_value_BigDecimal = new BigDecimal(Double.toString(rounded_x));

            // rounded_x is an exact power of two, so scale 0 only drops the fraction that
            // Double.toString adds, turning 4096.0 into "4096".
            str_x = check_value_BigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
        }

        return str_x;
    }
//---------------------------------------------------------------------------
    public static String carrierInfo(Context context)
    {
        JSONObject telephony_object = new JSONObject();

        try
        {

            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = manager.getNetworkOperator();
            // Country comes from the app's locale configuration, not from the SIM or the network.
            String country = context.getResources().getConfiguration().locale.getCountry();

            // Without an operator code both stay 0. Otherwise the first three digits are the MCC
            // and the rest the MNC, so "310260" gives 310 and 260, and leading zeros are lost, so
            // "01" becomes 1.
            int mcc = 0, mnc = 0;
            if (!TextUtils.isEmpty(networkOperator))
            {
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
                mnc = Integer.parseInt(networkOperator.substring(3));
            }

            // Every put comes after this lookup, so a failure up to here returns an empty JSON
            // object.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            //date time
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
            // Month first with a 24-hour clock, in the device's default time zone, and with no
            // zone marker in the text.
            String currentDateandTime = sdf.format(Calendar.getInstance().getTime());

            telephony_object.put("os_name", "android" );
            telephony_object.put("call_start_at", currentDateandTime );
            telephony_object.put("firstInstallTime", ""+packageInfo.firstInstallTime );
            telephony_object.put("lastUpdateTime", ""+packageInfo.lastUpdateTime );
            telephony_object.put("app_version", packageInfo.versionName );
            telephony_object.put("app_version_code", packageInfo.versionCode );
            // Stored as TelephonyManager's integer network-type constant, not as a name.
            telephony_object.put("network_type", manager.getNetworkType() );
            telephony_object.put("carrier", manager.getNetworkOperatorName());
            telephony_object.put("mcc", String.valueOf(mcc));
            telephony_object.put("mnc", String.valueOf(mnc));
            telephony_object.put("country", country);
            telephony_object.put("os_codename", "REL");


        }

         catch (Exception e)
        {
            e.printStackTrace();
        } 

         return telephony_object.toString();
    }
//---------------------------------------------------------------------------
    private static Map<String, String> cpuInfo()
    {
        String temp_cpu_frequency = "";
        Map proc_map = new HashMap();
        BufferedReader br;


        try {
            br = new BufferedReader(new FileReader("/proc/cpuinfo"));

            String INFO_LINE;
            while ((INFO_LINE = br.readLine()) != null)
            {

                // Splits on every ':', so the value is only the text between the first and second
                // colons. Lines with nothing after a colon are skipped.
                String[] info_pairs = INFO_LINE.split(":");
                if (info_pairs.length > 1)
                {
                    // Keys are trimmed and have spaces turned to underscores, so "model name"
                    // becomes "model_name" and is then renamed "cpu_model", with runs of
                    // whitespace in its value collapsed. Keys repeated for each core keep the last
                    // value.
                    String prop_property_name = info_pairs[0].trim().replace(" ", "_");
                    prop_property_name = prop_property_name.equals("model_name") ? "cpu_model" : prop_property_name;
                    String prop_value = info_pairs[1].trim();
                    prop_value = prop_property_name.equals("cpu_model") ? prop_value.replaceAll("\\s+", " ") : prop_value;

                    proc_map.put(prop_property_name, prop_value);

                }

            }
            br.close();

            // If either frequency file is missing or unreadable, cpu_frequency is skipped, but the
            // /proc/cpuinfo entries already stored are still returned.
            br = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"));
            String min_freq = br.readLine();

            br = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            String max_freq = br.readLine();


            // The files hold kHz, and the int division truncates before the conversion to float.
            // 1804800 therefore becomes 1804, giving text such as "Max: 1804.0 MHz-Min: 300.0
            // MHz".
            temp_cpu_frequency = "Max: " + String.format("%.1f", (Float.valueOf(Integer.parseInt(max_freq) / 1000))) + " MHz-Min: " + String.format("%.1f", (Float.valueOf(Integer.parseInt(min_freq) / 1000))) + " MHz";


            proc_map.put("cpu_frequency", temp_cpu_frequency);

        }
        catch (Exception e)
        {
            e.printStackTrace();

        }

        return proc_map;
    }
//---------------------------------------------------------------------------    
    private static Map<String, String> memoryInfo(Context context)
    {
        // Puts "available", which is MemTotal in MB, and "shown", which is the sum of the "System
        // RAM" ranges from /proc/iomem rounded to whole MB.
        Map mem_map = new HashMap();

        String device_memorySize = "";
        String fb_shown_value = "";

        List<String> iomem_ranges = new ArrayList<>();

        long total_mem_actual = 0;
        double logical_mem_total = 0.0;
        BufferedReader br;
        BufferedReader iomem_reader = null;

        try
        {


            br = new BufferedReader(new FileReader("/proc/meminfo"));

            String INFO_LINE = br.readLine();
            int i = 0;

            while (INFO_LINE!= null)
            {
                // Splitting "MemTotal:   3844376 kB" on single spaces leaves empty pieces, so the
                // number is taken from the second-to-last piece.
                if (INFO_LINE.startsWith("MemTotal"))
                {

                    String[] n = INFO_LINE.split(" ");
                    if (n.length > 2)
                    {
                        total_mem_actual = Integer.parseInt(n[n.length - 2]);
                        INFO_LINE = br.readLine();
                    }
                }
                INFO_LINE = br.readLine();

            }

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo meminfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(meminfo);
            long free = Math.round(meminfo.availMem / 1024);

            // MemTotal is in kB, and the integer division gives whole MB, so 3844376 becomes
            // "3754".
            mem_map.put("available", "" + total_mem_actual / 1024); // Total RAM memory in Mb


            // Opened only if every earlier step succeeded. Otherwise the scan is skipped and
            // "shown" comes out as "0".
            iomem_reader = new BufferedReader(new FileReader("/proc/iomem"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (iomem_reader != null)
        {
            while (true)
            {
                try
                {
                    String INFO_LINE = iomem_reader.readLine();
                    if (INFO_LINE == null)
                    {
                        break;
                    }

                    // Matches whole lines such as "80000000-bfffffff : System RAM": groups 1 and 3
                    // hold the hex bounds and group 5 the name. Indented child ranges start with
                    // spaces, so matches() rejects them.
                    String pattern = "([0-9a-fA-F]+)(\\-)([0-9a-fA-F]+)(\\s\\:\\s)(.+)";
                    Pattern r = Pattern.compile(pattern);
                    Matcher m = r.matcher(INFO_LINE);

                    if (m.matches() && (m.groupCount() >= 5))
                    {
                        // The end bound is inclusive, so 80000000-bfffffff gives 1073741823 bytes,
                        // just under 1024 MB.
                        long end = Long.decode("0x" + m.group(3));
                        long start = Long.decode("0x" + m.group(1));

                        double memorySize_Logical = (double) (end - start)/(1024*1024); // Raw RAM memory size  in Mb

                        BigDecimal memorySize_BigDecimal = new BigDecimal(Double.toString(memorySize_Logical));

                        memorySize_BigDecimal = memorySize_BigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);

                        if (m.group(5).equals("System RAM"))
                        {
                            logical_mem_total += memorySize_Logical; // Total RAM memory in Mb
                        }

                        if (memorySize_Logical >= 1.01)
                        {
                            iomem_ranges.add(m.group(5) + ": " + memorySize_BigDecimal.toString() + "MB");

                        }
                    }
                }
                catch (Exception e)
                {
                    // Lines that cannot be read or parsed are skipped
                }
            }
        }

        // Processing data
        BigDecimal device_memorySize_BigDecimal = new BigDecimal(Double.toString(logical_mem_total)).setScale(0, BigDecimal.ROUND_HALF_UP);
        device_memorySize = roundToPowerOfTwo(device_memorySize_BigDecimal);

        // The summed ranges rounded half-up to whole MB, so 1023.999999 becomes "1024", and with
        // no matching range the result is "0".
        fb_shown_value = device_memorySize_BigDecimal.toString();

        mem_map.put("shown", fb_shown_value);

        return mem_map;
    }
}   //   End of the class DeviceInfo.
