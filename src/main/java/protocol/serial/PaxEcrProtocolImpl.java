/*
 * Converts between annotated data objects and a text message of comma-separated, double-quoted
 * entries bracketed by "<START>" and "<END>". parse checks the brackets and collects name=value
 * pairs into a map. It then copies values into the request object's fields marked with
 * SerialField, matched by annotation name. serialize walks an object's annotated fields the same
 * way to write the message. Both read only declared fields, so inherited fields are neither read
 * nor written.
 */
package protocol.serial;

import android.annotation.SuppressLint;
import android.util.Log;

import protocol.annotation.SerialField;

import com.brarovik.payment.components.serialport.bean.PaxEcrBaseData;
import com.brarovik.payment.components.serialport.bean.PaxEcrSerialReqData;

import kotlin.text.StringsKt;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PaxEcrProtocolImpl implements PaxEcrProtocol {
    //解析
    @Override
    @SuppressLint("LongLogTag")
    public PaxEcrSerialReqData parse(byte[] data) throws IllegalAccessException {
        String source = new String(data, StandardCharsets.UTF_8);
        // Splitting on every comma means a value that itself contains a comma is cut into separate
        // entries.
        List<String> entries = StringsKt.split(source, new String[]{","}, false, 0);
        if (entries.size() < 2) return null;
        List<String> header = new ArrayList<>();
        for (String it : StringsKt.split(entries.get(0), new String[]{"\""}, false, 0)) {
            if (it.length() > 0) header.add(it);
        }
        List<String> footer = new ArrayList<>();
        for (String it : StringsKt.split(entries.get(entries.size() - 1), new String[]{"\""}, false, 0)) {
            if (it.length() > 0) footer.add(it);
        }
        // Each bracket entry must reduce to exactly one non-empty piece once quotes are removed.
        // Trailing text after the final quote, such as a line ending, adds a second piece and
        // rejects the message.
        if (header.size() != 1 || footer.size() != 1 || !header.get(0).equals("<START>")
                || !footer.get(0).equals("<END>")
        ) {
            Log.i("PaxEcrSerialProtocolImpl", "header/end error:" + header + " " + footer);
            return null;
        }
        PaxEcrSerialReqData reqData = new PaxEcrSerialReqData();

        Map<String, String> tmpValue = new HashMap<>();
        for (String entry : entries) {
            List<String> itemValue = new ArrayList<>();
            for (String it : StringsKt.split(entry, new String[]{"\""}, false, 0)) {
                if (it.length() > 0) itemValue.add(it);
            }
            //k/v（<START>/<END> 不含=，不会被放入）
            for (String it : itemValue) {
                List<String> kvValue = StringsKt.split(it, new String[]{"="}, false, 0);
                // Only pieces with exactly one = are kept, and a repeated name keeps its last
                // value. Example: amt=100 maps amt to 100, while a=b=c is dropped.
                if (kvValue.size() == 2) {
                    tmpValue.put(kvValue.get(0), kvValue.get(1));
                }
            }
        }
        //填充请求类
        Field[] fields = reqData.getClass().getDeclaredFields();
        for (Field it : fields) {
            SerialField annotation = it.getAnnotation(SerialField.class);
            String serialFiledName = annotation != null ? annotation.name() : null;
            if (serialFiledName != null) {
                it.setAccessible(true);
                // Names missing from the message set the field to null. The field must accept a
                // String, or Field.set throws IllegalArgumentException.
                it.set(reqData, tmpValue.get(serialFiledName));
            }
        }
        return reqData;
    }

    /* 生成发送数据
        "<START>","name=value",...,"<END>"
         */
    @Override
    public <T extends PaxEcrBaseData> byte[] serialize(T paxEcrData) throws IllegalAccessException {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("\"<START>\"");
        //填充类
        Field[] fields = paxEcrData.getClass().getDeclaredFields();
        for (Field it : fields) {
            SerialField annotation = it.getAnnotation(SerialField.class);
            it.setAccessible(true);
            Object value = it.get(paxEcrData);
            // Null values and unannotated fields are left out. Values are written in their string
            // form with no escaping, in the order getDeclaredFields returns, which Java does not
            // specify.
            if (annotation != null && value != null) {
                strBuilder.append(",");
                strBuilder.append("\"" + annotation.name() + "=" + value + "\"");
            }
        }
        strBuilder.append(",").append("\"<END>\"");
        return strBuilder.toString().getBytes(StandardCharsets.UTF_8);
    }
}
