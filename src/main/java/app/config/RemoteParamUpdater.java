/*
 * Applies a remote parameter blob in Java properties format. Each key in paramTypes is parsed by
 * its type code, format-checked and written to the CashierConfig, and keys that fail are
 * collected. The leftover properties are saved to a "remoteParam" file in the app's files
 * directory. The code then runs sync through a shell, posts a protocol-change event if
 * ProtocolType was stored, and always posts a parameter-update event. It returns status 0 or -1
 * with the failed keys. The config field must be assigned before applyParams runs, because the
 * constructor only stores the context.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.base.ParamUpdateRegistrable;
import pos.app.core.event.SerialProtocolChangedEvent;
import util.ParamValidator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

public class RemoteParamUpdater {

    public RemoteParamUpdater(Context context) {
        this.context = context;
    }

    public final Context context;
    /**
     * Not set by the constructor; applyParams dereferences it whenever a value is written.
     */
    public CashierConfig config;
    /**
     * Maps each applied key to its type code: 0 string, 1 int, 2 boolean given as an int. Only
     * these keys are applied.
     */
    public static final HashMap<String, Integer> paramTypes;

    /**
     * Only the first len bytes of data are parsed. A len larger than data.length makes arraycopy
     * throw.
     */
    public Pair<Integer, String> applyParams(final byte[] data, final int len) {
        int status = 0;
        boolean protocolStored = false;
        StringBuilder failedMsg = new StringBuilder();
        byte[] newData = new byte[len];
        System.arraycopy(data, 0, newData, 0, len);
        Properties properties = new Properties();
        InputStream inputStream = new ByteArrayInputStream(newData);
        try {
            // A load failure is only logged; the loop then runs on whatever was loaded, possibly
            // nothing.
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // HashMap iteration order is unspecified, so the order of keys in the failure message is
        // too.
        for (String key : paramTypes.keySet()) {
            boolean isSuccess = true;
            int type = paramTypes.get(key);
            Object object = properties.get(key);
            // Absent or empty values are skipped without counting as failures.
            if (object != null) {
                String strVal = object.toString();
                if (!TextUtils.isEmpty(strVal)) {
                    int intVal = -1;
                    try {
                        // Strings keep intVal at -1 unparsed, while int and boolean values must
                        // parse. For example, EnableDataSplit=1 stores true, "0" or "-3" store
                        // false, and "yes" marks the key failed.
                        intVal = type == 0 ? -1 : Integer.parseInt(strVal);
                    } catch (Exception e) {
                        Log.e("RemoteParamUpdate", key + " parse Int param exception");
                        e.printStackTrace();
                        isSuccess = false;
                    }
                    if (isSuccess) {
                        // the admin password must not end up in the log
                        String logVal = key.equals("AdminPass") ? "********" : strVal;
                        if (checkParamFormat(key, strVal)) {
                            Log.i("RemoteParamUpdate", key + "-" + type + ": " + logVal);
                            switch (type) {
                                case 0: // string
                                    config.putString(key, strVal);
                                    break;
                                case 1: // int
                                    // Parsing again cannot throw here, because the same string
                                    // already parsed above.
                                    config.putInt(key, Integer.parseInt(strVal));
                                    // Set only once ProtocolType has actually been written to the
                                    // config.
                                    protocolStored |= key.equals("ProtocolType");
                                    break;
                                case 2: // boolean
                                    config.putBoolean(key, intVal > 0);
                                    break;
                                default:
                                    break;
                            }

                        } else {
                            isSuccess = false;
                            Log.e("RemoteParamUpdate", "check param format error," + key + ":" + logVal);
                        }
                    }
                }
            }
            if (!isSuccess) {
                failedMsg.append(key).append(",");
                // A later success never resets status, so one failed key makes the whole call
                // return -1.
                status = -1;
            }
            // Every known key is removed whether or not it was applied, so the saved file keeps
            // only unrecognized keys.
            properties.remove(key);
        }

        FileOutputStream fos;
        try {
            File file = new File(context.getFilesDir(), "remoteParam");
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening the stream overwrites earlier contents, and any exception here is only
            // logged.
            fos = new FileOutputStream(file);
            properties.store(fos, null);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, if AdminPass and BaudRate fail, the message reads "AdminPass,BaudRate,
        // update failed".
        if (failedMsg.length() > 0) {
            failedMsg.append(" update failed");
        }
        String[] commands = {"sync"};
        Process process = null;
        DataOutputStream os = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        try {
            // Commands go to the shell's stdin, and the trailing exit lets waitFor return.
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command == null) {
                    continue;
                }
                Log.d("shellutil", "command is " + command);
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            os.writeBytes("exit\n");
            os.flush();

            Log.d("shellutil", "waiting for result ...");
            int result = process.waitFor();
            Log.d("shellutil", "waiting end , isNeedResultMsg true");
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successResult =
                    new BufferedReader(new InputStreamReader(process.getInputStream()));
            Log.d("shellutil", "successResult " + successResult.read());
            errorResult =
                    new BufferedReader(new InputStreamReader(process.getErrorStream()));
            Log.d("shellutil", "errorResult " + errorResult.read());
            String s;
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
            }
            Log.d("shellutil", "successMsg " + successMsg);
            Log.d("shellutil", "errorMsg " + errorMsg);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams are closed in finally so they are released even when the shell step
            // throws.
            try {
                if (os != null) {
                    os.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (successMsg != null) {
            final String success = successMsg.toString();
        }
        if (errorMsg != null) {
            final String error = errorMsg.toString();
        }

        // A stored ProtocolType restarts the processor, as the settings screen does. The home
        // refresh is registered whether or not any key failed.
        if (protocolStored) {
            // Posted only after a successful ProtocolType write, following the config update
            // above.
            new SerialProtocolChangedEvent().register();
        }
        new ParamUpdateRegistrable().register();
        // If every key was applied or skipped, the result is status 0 with an empty message.
        return new Pair<>(status, failedMsg.toString());
    }

    // 参数格式判断 格式正确时返回true
    private static boolean checkParamFormat(String key, String value) {
        // BannerList and unlisted keys always pass. AdminPass needs exactly eight characters that
        // ParamValidator.isNumeric accepts, so 12345678 passes and 1234567 fails. The listed
        // numeric keys only need isNumeric.
        switch (key) {
            case "BannerList":
                break;
            case "AdminPass":
                return value.length() == 8 && ParamValidator.isNumeric(value);
            case "BaudRate":
            case "EnableDataSplit":
            case "ProtocolType":
            case "SplitLength":
            case "SplitDelay":
                return ParamValidator.isNumeric(value);
            default:
                return true;
        }
        return true;
    }

    static {
        // The double-brace initializer builds an anonymous HashMap subclass once, when the class
        // loads.
        paramTypes = new HashMap<String, Integer>() {{
            put("BannerList", 0);
            put("AdminPass", 0);
            put("BaudRate", 0);
            put("ProtocolType", 1);
            put("SplitLength", 1);
            put("SplitDelay", 1);
            put("EnableDataSplit", 2);
            put("EnableExitDirectly", 2);
            put("EnableManualBeginSession", 2);
            put("EnableManualCancel", 2);
            put("EnableConvertJodAmt", 2);
        }};
    }
}
