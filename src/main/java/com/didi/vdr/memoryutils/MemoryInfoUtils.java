/*
 * Decides whether the device and the app process have enough memory, using thresholds taken from
 * an 11-element config array. memoryIsEnough copies that array into static fields, then runs
 * systemMemoryIsEnough, which parses the first lines of /proc/meminfo, and appMemoryIsEnough,
 * which reads Runtime and Debug heap figures plus VmSize from /proc/<pid>/status. Each check
 * converts its readings to megabytes with two decimals and flags any reading at or below its
 * threshold. It may upload the readings through Omega.trackEvent, and it returns true unless
 * something was flagged. Read failures are logged rather than thrown, so missing data yields an
 * "enough" answer.
 */
package com.didi.vdr.memoryutils;

import android.os.Debug;
import android.text.TextUtils;

import com.didi.vdr.VDRApolloProxy;
import com.didi.vdr.VDRSensorTraceManager;
import com.didichuxing.coordinate.transformation.LogHelper;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryInfoUtils {
    public static String PHONE_TYPE_NO_USE_APP_MEM = "";
    public static String PHONE_TYPE_NO_USE_SYS_MEM = "";

    /**
     * Both usage flags are compared with exactly 1, so the default -1, 0 or any other value turns
     * the matching check off and makes it return true.
     */
    public static double sUseSystemMemoryInfo = -1;//是否使用系统内存相关信息0不使用、1使用
    public static double sUseAppMemoryInfo = -1;//是否使用应用内存相关信息0不使用、1使用
    /**
     * All thresholds are in megabytes and are compared with <=, so a reading equal to its
     * threshold already counts as not enough; the -1 defaults stay in place until memoryIsEnough
     * copies a config in.
     */
    public static double sVmHeapSizeLimitThreshold = -1;//应用最大可用内存阈值
    public static double sTotalVmHeapSizeMemoryThreshold = -1;//总VM堆内存阈值
    public static double sAppFreeMemorySizeThreshold = -1;//空闲VM内存阈值
    public static double sNativeHeapAllocatedSizeThreshold = -1;//NATIVE已分配阈值
    public static double sNativeHeapSizeThreshold = -1;//NATIVE当前堆阈值
    public static double sNativeHeapFreeSizeThreshold = -1;//NATIVE当前空闲阈值

    public static double sSystemTotalMemoryThreshold = -1;//系统总内存阈值
    public static double sSystemAvailMemoryThreshold = -1;//系统可用内存阈值
    public static double sSystemFreeMemoryThreshold = -1;//系统空闲内存阈值

    /**
     * Returns false only when at least one of total, available or free system memory is at or
     * below its threshold; buffers and cached are parsed and logged but never compared. Any
     * Throwable is caught and logged, and status is only set to false at the very end, so a
     * failure earlier leaves the result true.
     */
    public static boolean systemMemoryIsEnough() {
        boolean status = true;
        try {
            if (sUseSystemMemoryInfo == 1) {
                String procMemInfo = getSysProcMemInfo();
                if (procMemInfo != null && !procMemInfo.isEmpty()) {
                    long memTotal = -1;
                    long memFree = -1;
                    long memAvailable = -1;
                    long buffers = -1;
                    long cached = -1;
                    // getSysProcMemInfo joins the lines with commas into one string, so the
                    // pattern is searched with find across that string instead of being matched
                    // line by line; each alternative has its own capture group.
                    Pattern pattern = Pattern.compile("MemTotal:\\s+(\\d+) kB|"
                            + "MemFree:\\s+(\\d+) kB|"
                            + "MemAvailable:\\s+(\\d+) kB|"
                            + "Buffers:\\s+(\\d+) kB|"
                            + "Cached:\\s+(\\d+) kB");
                    if (pattern != null) {
                        Matcher matcher = pattern.matcher(procMemInfo);
                        if (matcher != null) {
                            // Each find matches exactly one alternative, so exactly one of the
                            // five groups is non-null per pass; a key that appears again
                            // overwrites the earlier value, and a key that is never found keeps
                            // -1.
                            while (matcher.find()) {
                                if (matcher.group(1) != null) {
                                    memTotal = Long.parseLong(matcher.group(1));
                                }
                                if (matcher.group(2) != null) {
                                    memFree = Long.parseLong(matcher.group(2));
                                }
                                if (matcher.group(3) != null) {
                                    memAvailable = Long.parseLong(matcher.group(3));
                                }
                                if (matcher.group(4) != null) {
                                    buffers = Long.parseLong(matcher.group(4));
                                }
                                if (matcher.group(5) != null) {
                                    cached = Long.parseLong(matcher.group(5));
                                }
                            }
                            //转为MB,并保留2位小数,MemTotal:实体内存,MemFree:完全没用到的物理内存,MemAvailable:还能够被应用程序分配的内存,buffers:内核缓存,cached:频繁访问文件的内存,内核缓存和cache是可回收的内存
                            double totalMemory = (double) Math.round((memTotal / 1024.0) * 100) / 100;
                            // Same kB-to-MB rounding as above, e.g. MemAvailable 3801004 kB gives
                            // 3711.91796875, times 100 is 371191.796875, rounded to 371192 and
                            // divided back to 3711.92 MB.
                            double availableMemory = (double) Math.round((memAvailable / 1024.0) * 100) / 100;
                            double freeMemory = (double) Math.round((memFree / 1024.0) * 100) / 100;
                            double buffersMemory = (double) Math.round((buffers / 1024.0) * 100) / 100;
                            double cachedMemory = (double) Math.round((cached / 1024.0) * 100) / 100;
                            LogHelper.getInstance().printForceLog("MemoryInfoUtils::sysMemoryInfo:" + totalMemory + "," + availableMemory + "," + freeMemory + "," + buffersMemory + "," + cachedMemory);
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            // Each flag starts true and is only cleared by its own threshold test,
                            // so a reading that was never parsed can never cause a false result.
                            boolean sysTotalMemIsEnough = true;
                            boolean sysAvailableMemIsEnough = true;
                            boolean sysFreeMemIsEnough = true;
                            //未读到的项保持为-1,取整后会变成0,因此用原始值判断是否读到
                            if (memTotal >= 0 && totalMemory <= sSystemTotalMemoryThreshold) {
                                sysTotalMemIsEnough = false;
                                params.put("ad_sys_mem_total_status", "system_memory_total_not_enough");
                                params.put("ad_sys_mem_total_not_enough", totalMemory);
                            }
                            // The raw kB value is checked for presence first, and then the rounded
                            // MB value is compared, e.g. 3711.92 with a threshold of 4000 clears
                            // the flag and adds the status and value entries to params.
                            if (memAvailable >= 0 && availableMemory <= sSystemAvailMemoryThreshold) {
                                sysAvailableMemIsEnough = false;
                                params.put("ad_sys_mem_avai_status", "system_memory_available_not_enough");
                                params.put("ad_sye_mem_avai_not_enough", availableMemory);
                            }
                            if (memFree >= 0 && freeMemory <= sSystemFreeMemoryThreshold) {
                                sysFreeMemIsEnough = false;
                                params.put("ad_sys_mem_free_status", "system_memory_free_not_enough");
                                params.put("ad_sys_mem_free_not_enough", freeMemory);
                            }
                            // The upload does not depend on the outcome: when enabled it sends the
                            // readings together with any not-enough entries already put in params,
                            // so one event carries both the measurements and the failures.
                            if (VDRApolloProxy.isEskfOmegaUpload()) {
                                params.put("ad_sys_mem_info_detection", "true");
                                params.put("ad_sys_mem_total", totalMemory);
                                params.put("ad_sys_mem_available", availableMemory);
                                params.put("ad_sys_mem_free", freeMemory);
                                params.put("device_model", WsgSecInfo.model());
                                params.put("order_id", VDRSensorTraceManager.mOrderId);
                                params.put("driver_state", VDRSensorTraceManager.mDriverState);
                                params.put("is_back_ground", WsgSecInfo.isBackground());
                                Omega.trackEvent("pub_sensor_register_failed_bt", params);
                            }
                            // The three flags are OR-ed, so a single low reading makes the whole
                            // system check fail.
                            if (!sysTotalMemIsEnough || !sysAvailableMemIsEnough || !sysFreeMemIsEnough) {
                                status = false;
                                LogHelper.getInstance().printForceLog("MemoryInfoUtils::sysMemory is not enough:" + totalMemory + "," + availableMemory + "," + freeMemory);
                            }
                        } else {
                            LogHelper.getInstance().printForceLog("MemoryInfoUtils::matcher is null");
                        }
                    } else {
                        LogHelper.getInstance().printForceLog("MemoryInfoUtils::pattern is null");
                    }
                } else {
                    LogHelper.getInstance().printForceLog("MemoryInfoUtils::procMemInfo is null or empty");
                }
            } else {
                LogHelper.getInstance().printForceLog("MemoryInfoUtils::not use system memory info");
            }
        } catch (Throwable throwable) {
            // Reached for parse errors such as a number too large for Long.parseLong as well as
            // for failures in logging or upload; status keeps whatever value it had, normally
            // true.
            LogHelper.getInstance().printForceLog("systemMemoryIsEnough throwable e:" + throwable.toString());
        }
        return status;
    }

    /**
     * Reads the Java heap figures from Runtime, the native heap figures from Debug and the process
     * VmSize, and returns false if any of six heap readings is at or below its threshold. Used VM
     * size and process VmSize are only logged and uploaded; they are not compared.
     */
    public static boolean appMemoryIsEnough() {
        boolean status = true;
        try {
            if (sUseAppMemoryInfo == 1) {
                // Bytes are divided by 1024*1024 and rounded to two decimals, e.g. a maxMemory of
                // 536870912 bytes gives 512.0 MB, which fails a threshold of 512 because the test
                // is <=.
                double vmHeapSizeLimit = (double) Math.round((getVMHeapSizeLimit() / (1024.0 * 1024.0)) * 100) / 100;
                double vmTotalHeapSize = (double) Math.round((getTotalMemory() / (1024.0 * 1024.0)) * 100) / 100;
                double freeMemorySize = (double) Math.round((getFreeMemory() / (1024.0 * 1024.0)) * 100) / 100;
                double vmUsedSize = (double) Math.round((getUsedVMSize() / (1024.0 * 1024.0)) * 100) / 100;
                double nativeHeapAllocatedSize = (double) Math.round((getNativeHeapAllocatedSize() / (1024.0 * 1024.0)) * 100) / 100;
                double nativeHeapSize = (double) Math.round((getNativeHeapSize() / (1024.0 * 1024.0)) * 100) / 100;
                double nativeHeapFreeSize = (double) Math.round((getNativeHeapFreeSize() / (1024.0 * 1024.0)) * 100) / 100;
                // getVmSize already returns kilobytes from /proc/<pid>/status, so this value is
                // not divided down to MB; if that file could not be read it stays -1.
                double processVmSize = (double) Math.round((getVmSize() * 100.0)) / 100;
                LogHelper.getInstance().printForceLog("MemoryInfoUtils::appMemoryInfo:" + vmHeapSizeLimit + "," + vmTotalHeapSize + "," + freeMemorySize + "," + vmUsedSize + "," + nativeHeapAllocatedSize + "," + nativeHeapSize + "," + nativeHeapFreeSize + "," + processVmSize);
                HashMap<String, Object> params = new HashMap<>();
                boolean vmHeapSizeLimitIsEnough = true;
                boolean totalVmHeapSizeIsEnough = true;
                boolean freeVmMemorySizeIsEnough = true;
                boolean nativeHeapAllocatedSizeIsEnough = true;
                boolean nativeHeapSizeIsEnough = true;
                boolean nativeHeapFreeSizeIsEnough = true;
                // The >= 0 guard mirrors the system check; with the default threshold of -1 no
                // non-negative reading can ever fail.
                if (vmHeapSizeLimit >= 0 && vmHeapSizeLimit <= sVmHeapSizeLimitThreshold) {
                    vmHeapSizeLimitIsEnough = false;
                    params.put("ad_vm_heap_limit_status", "vm_heap_size_limit_not_enough");
                    params.put("ad_vm_heap_limit_not_enough", vmHeapSizeLimit);
                }
                if (vmTotalHeapSize >= 0 && vmTotalHeapSize <= sTotalVmHeapSizeMemoryThreshold) {
                    totalVmHeapSizeIsEnough = false;
                    params.put("ad_total_vm_heap_status", "total_vm_heap_size_not_enough");
                    params.put("ad_total_vm_heap_not_enough", vmTotalHeapSize);
                }
                if (freeMemorySize >= 0 && freeMemorySize <= sAppFreeMemorySizeThreshold) {
                    freeVmMemorySizeIsEnough = false;
                    params.put("ad_vm_free_mem_status", "free_memory_size_not_enough");
                    params.put("ad_vm_free_mem_not_enough", freeMemorySize);
                }
                if (nativeHeapAllocatedSize >= 0 && nativeHeapAllocatedSize <= sNativeHeapAllocatedSizeThreshold) {
                    nativeHeapAllocatedSizeIsEnough = false;
                    params.put("ad_nati_heap_alloc_status", "android_native_heap_allocated_size_not_enough");
                    params.put("ad_nati_heap_alloc_not_enough", nativeHeapAllocatedSize);
                }
                if (nativeHeapSize >= 0 && nativeHeapSize <= sNativeHeapSizeThreshold) {
                    nativeHeapSizeIsEnough = false;
                    params.put("ad_nati_heap_status", "native_heap_size_not_enough");
                    params.put("ad_nati_heap_not_enough", nativeHeapSize);
                }
                if (nativeHeapFreeSize >= 0 && nativeHeapFreeSize <= sNativeHeapFreeSizeThreshold) {
                    nativeHeapFreeSizeIsEnough = false;
                    params.put("ad_nati_heap_free_status", "native_heap_free_size_not_enough");
                    params.put("ad_nati_heap_free_not_enough", nativeHeapFreeSize);
                }
                // As in the system check, the upload runs whether or not a threshold failed and
                // carries any not-enough entries collected above.
                if (VDRApolloProxy.isEskfOmegaUpload()) {
                    params.put("ad_app_mem_info_detection", "true");
                    params.put("ad_app_mem_vm_heap_limit", vmHeapSizeLimit);
                    params.put("ad_app_mem_total_vm_heap", vmTotalHeapSize);
                    params.put("ad_app_mem_free_vm_heap", freeMemorySize);
                    params.put("ad_app_mem_nati_heap_alloc", nativeHeapAllocatedSize);
                    params.put("ad_app_mem_nati_heap", nativeHeapSize);
                    params.put("ad_app_mem_nati_heap_free", nativeHeapFreeSize);
                    params.put("device_model", WsgSecInfo.model());
                    params.put("order_id", VDRSensorTraceManager.mOrderId);
                    params.put("driver_state", VDRSensorTraceManager.mDriverState);
                    params.put("is_back_ground", WsgSecInfo.isBackground());
                    Omega.trackEvent("pub_sensor_register_failed_bt", params);
                }
                // Any one of the six flags being cleared makes the app check fail.
                if (!vmHeapSizeLimitIsEnough || !totalVmHeapSizeIsEnough || !freeVmMemorySizeIsEnough || !nativeHeapAllocatedSizeIsEnough || !nativeHeapSizeIsEnough || !nativeHeapFreeSizeIsEnough) {
                    status = false;
                    LogHelper.getInstance().printForceLog("MemoryInfoUtils::app memory not enough:" + vmHeapSizeLimit + "," + vmTotalHeapSize + "," + freeMemorySize + "," + vmUsedSize + "," + nativeHeapAllocatedSize + "," + nativeHeapSize + "," + nativeHeapFreeSize + "," + processVmSize);
                }
            } else {
                LogHelper.getInstance().printForceLog("MemoryInfoUtils::not use app memory");
            }
        } catch (Throwable throwable) {
            // An exception here leaves status at true, so a failure to read memory never blocks
            // the caller.
            LogHelper.getInstance().printForceLog("appMemoryIsEnough throwable e:" + throwable.toString());
        }
        return status;
    }

    /**
     * Precondition: the array needs at least 11 entries laid out as described below; the flags and
     * thresholds sit at mixed positions, with the system free threshold at index 4, after the app
     * flag at index 3.
     */
    public static boolean memoryIsEnough(double[] memoryInfoConfig) {
        //memoryInfoConfig[0]==1使用系统内存相关信息,memoryInfoConfig[0]==0不使用
        //memoryInfoConfig[1]系统总内存阈值
        //memoryInfoConfig[2]系统可用内存阈值
        //memoryInfoConfig[3]==1使用应用内存相关信息,memoryInfoConfig[3]==0不使用
        //memoryInfoConfig[4]系统空闲内存阈值
        //memoryInfoConfig[5]应用最大可用内存阈值
        //memoryInfoConfig[6]总VM堆内存阈值
        //memoryInfoConfig[7]空闲VM内存阈值
        //memoryInfoConfig[8]NATIVE已分配阈值
        //memoryInfoConfig[9]NATIVE堆阈值
        //memoryInfoConfig[10]NATIVE空闲阈值
        if (memoryInfoConfig == null || memoryInfoConfig.length < 11) {
            LogHelper.getInstance().printForceLog("MemoryInfoUtils::memoryInfoConfig is error");
            // A null or short config leaves every static field unchanged and reports enough memory
            // without running either check.
            return true;
        }
        // The checks read their flags and thresholds back from these static fields, so all of them
        // must be written before the two calls below.
        sUseSystemMemoryInfo = memoryInfoConfig[0];
        sSystemTotalMemoryThreshold = memoryInfoConfig[1];
        sSystemAvailMemoryThreshold = memoryInfoConfig[2];
        sUseAppMemoryInfo = memoryInfoConfig[3];
        sSystemFreeMemoryThreshold = memoryInfoConfig[4];
        sVmHeapSizeLimitThreshold = memoryInfoConfig[5];
        sTotalVmHeapSizeMemoryThreshold = memoryInfoConfig[6];
        sAppFreeMemorySizeThreshold = memoryInfoConfig[7];
        sNativeHeapAllocatedSizeThreshold = memoryInfoConfig[8];
        sNativeHeapSizeThreshold = memoryInfoConfig[9];
        sNativeHeapFreeSizeThreshold = memoryInfoConfig[10];
        // Both results are stored before they are combined, so the app check always runs and logs
        // or uploads even when the system check has already failed.
        boolean systemMemIsEnough = systemMemoryIsEnough();
        boolean appMemIsEnough = appMemoryIsEnough();
        LogHelper.getInstance().printForceLog("MemoryInfoUtils::sysMemIsEnough:" + systemMemIsEnough + ",appMemIsEnough:" + appMemIsEnough);
        return systemMemIsEnough && appMemIsEnough;
    }

    /**
     * VM堆可用的最大内存,byte
     */
    public static long getVMHeapSizeLimit() {
        // The upper bound the heap may grow to, not what is currently reserved; totalMemory below
        // is the part currently reserved, and freeMemory is the unused share of that.
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * 总VM堆内存,byte
     */
    public static long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    /**
     * 空闲VM内存,byte
     */
    public static long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    /**
     * 已使用VM内存,byte
     */
    public static long getUsedVMSize() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is reserved minus unused, e.g. 64 MB reserved with 20 MB free gives 44 MB in
        // use.
        return runtime.totalMemory() - runtime.freeMemory();
    }

    /**
     * NATIVE已分配的内存,byte
     */
    public static long getNativeHeapAllocatedSize() {
        return Debug.getNativeHeapAllocatedSize();
    }

    /**
     * NATIVE当前堆大小,byte
     */
    public static long getNativeHeapSize() {
        return Debug.getNativeHeapSize();
    }

    /**
     * NATIVE当前空闲大小,byte
     */
    public static long getNativeHeapFreeSize() {
        return Debug.getNativeHeapFreeSize();
    }

    /**
     * 获取当前进程ID
     */
    private static int getProcessId() {
        return android.os.Process.myPid();
    }

    /**
     * inputStream to String,读取完成后关闭reader
     *
     * @param is       输入节点
     * @return String
     */
    public static String convertStreamToString(InputStream is) {
        // Reads the stream line by line as UTF-8 and appends '\n' after every line, including the
        // last one. Closing the BufferedReader also closes the stream it wraps. If reading fails
        // partway, whatever was read so far is returned instead of an error.
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception exception) {
            // Errors are logged and swallowed, so callers cannot tell an empty file from a failed
            // read.
            LogHelper.getInstance().printForceLog("convertStreamToString exception:" + exception.toString());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                LogHelper.getInstance().printForceLog("convertStreamToString IOException:" + e.toString());
            }
        }
        return sb.toString();
    }

    //获取文件内容
    public static String getStringFromFile(String filePath) {
        // Returns "" when the file cannot be opened; otherwise returns the text from
        // convertStreamToString, which may be partial if reading stopped early.
        File file = new File(filePath);
        FileInputStream fis = null;
        //将文件内容赋值给result 并返回
        String result = "";
        try {
            fis = new FileInputStream(file);
            result = convertStreamToString(fis);
        } catch (Exception exception) {
            LogHelper.getInstance().printForceLog("getStringFromFile exception:" + exception.toString());
        } finally {
            try {
                if (fis != null) {
                    // convertStreamToString has normally closed this stream already through its
                    // reader; calling close again on an already closed FileInputStream has no
                    // further effect.
                    fis.close();
                }
            } catch (IOException e) {
                LogHelper.getInstance().printForceLog("getStringFromFile IOException:" + e.toString());
            }
        }
        return result;
    }

    //当前进程虚拟内存(/proc/[pid]/status中的VmSize)
    public static long getVmSize() {
        // Returns the first number on the VmSize line of the current process's status file, in kB
        // as the kernel writes it, or -1 if nothing could be read.
        long vmSize = -1;
        try {
            String status = String.format("/proc/%s/status",getProcessId());
            if (!TextUtils.isEmpty(status)) {
                status = getStringFromFile(status);
                // trim removes the trailing newline added by convertStreamToString, so split does
                // not leave an empty last entry; a failed read gives "" here and skips all
                // parsing.
                status = status.trim();
                if (status != null && !status.isEmpty()) {
                    String[] splitInfo = status.split("\n");
                    if (splitInfo != null && splitInfo.length > 0) {
                        for (String oneInfo : splitInfo) {
                            // The first line starting with VmSize ends the search, and its first
                            // run of digits is the value, e.g. "VmSize:  1234567 kB" gives
                            // 1234567.
                            if (oneInfo != null && !oneInfo.isEmpty() && oneInfo.startsWith("VmSize")) {
                                Pattern pattern = Pattern.compile("\\d+");
                                if (pattern != null) {
                                    Matcher matcher = pattern.matcher(oneInfo);
                                    if (matcher != null && matcher.find()) {
                                        vmSize = Long.parseLong(matcher.group());
                                        return vmSize;
                                    }
                                }
                            }
                        }
                    }
                    // Only reached when no VmSize line yielded a number; it then takes the first
                    // number on the thirteenth line, if the file has that many lines.
                    if (splitInfo != null && splitInfo.length >= 13) {
                        Pattern pattern = Pattern.compile("\\d+");
                        if (pattern != null) {
                            Matcher matcher = pattern.matcher(splitInfo[12]);
                            if (matcher != null && matcher.find()) {
                                vmSize = Long.parseLong(matcher.group());
                            }
                        }
                    }
                }
            } else {
                LogHelper.getInstance().printForceLog("MemoryInfoUtils::status is null or empty");
            }
        } catch (Exception exception) {
            LogHelper.getInstance().printForceLog("getVmSize exception:" + exception.toString());
        }
        return vmSize;
    }

    //读取/proc/meminfo文件前5行
    public static String getSysProcMemInfo() {
        // Reads at most the first five lines of /proc/meminfo and returns them joined into one
        // string; MemTotal, MemFree, MemAvailable, Buffers and Cached are parsed from that string
        // by systemMemoryIsEnough.
        BufferedReader br = null;
        FileReader fr = null;
        StringBuilder procMemInfo = new StringBuilder();
        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr, 8192);
            // Stops early if the file has fewer than five lines, so the result may hold fewer
            // entries, or be empty when the file cannot be opened.
            for (int i = 0; i < 5; i++) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                // Each line is followed by a comma, e.g. "MemTotal: 3801004 kB,MemFree: 120000
                // kB,", so the regex in systemMemoryIsEnough finds the entries within a single
                // line of text.
                procMemInfo.append(line).append(",");
            }
        } catch (Exception exception) {
            LogHelper.getInstance().printForceLog("getSysProcMemInfo exception:" + exception.toString());
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                LogHelper.getInstance().printForceLog("fr or br close exception:" + e.toString());
            }
        }
        return procMemInfo.toString();
    }
}
