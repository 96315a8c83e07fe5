/*
 * This XStream converter writes java.util.Date values as yyyy-MM-dd HH:mm:ss text and reads text
 * back as java.sql.Timestamp. When DateControlThreadLocal.isNull() is false, output uses T instead
 * of the space, and input turns T back into a space and strips a +08:00 suffix. Reading picks a
 * SimpleDateFormat pattern from the trimmed length and from whether the text contains a slash, so
 * both dash and slash dates are accepted.
 */
package visu.platform.support.convert;

import com.techstar.framework.components.interfacemgr.support.DateControlThreadLocal;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 功能描述:
 * 时间转换器
 */
public class DateConvert implements Converter {
    // 仅处理java.util.Date，不含其子类
    public boolean canConvert(Class classz) {
        return classz.equals(Date.class);
    }

    @Override
    public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
        // A null value writes an empty string, which unmarshal reads back as null.
        if (null != value) {
            // A new SimpleDateFormat is made per call because the class is not thread-safe.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // 统一输出格式为：yyyy-MM-dd HH:mm:ss
            Timestamp timestamp = null;
            if (value instanceof Date) {
                // The output pattern has no milliseconds, so 10:00:00.750 is written as 10:00:00.
                timestamp = new Timestamp(((Date) value).getTime());
            } else {
                timestamp = (Timestamp) value;
            }
            String sdate = formatter.format(timestamp);
            if (!DateControlThreadLocal.isNull()) {
                sdate = sdate.replace(" ", "T");//"2008-05-11 10:00:00" -->"2008-05-11T10:00:00"
            }

            writer.setValue(sdate);
        } else {
            writer.setValue("");
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        String value = reader.getValue();
        // Null and empty text return here. Whitespace-only text fails the next check and ends at
        // the final return null.
        if (StringUtils.isEmpty(value)) {
            return null;
        }

        if (null != value && value.trim().length() > 0) {
            /**
             formatOption格式说明（按字符串长度选择）：
             "yyyy-MM-dd"         :10
             "yyyy-MM-dd HH"      :13
             "yyyy-MM-dd HH:mm"   :16
             "yyyy-MM-dd HH:mm:ss":19
             其余长度使用默认格式
             */
            Timestamp timestamp = null;
            if (!DateControlThreadLocal.isNull()) {
                value = value.replace("T", " ").replace("+08:00", "");//"2008-05-11T10:00:00+08:00"-->2008-05-11 10:00:00
            }

            // This pattern is used for any length other than 10, 13, 16 or 19. For example,
            // 2008-05-11 10:00:00.5 has 21 characters and is parsed with a milliseconds field. A
            // slash date of another length also gets this dash pattern, so its parse throws.
            String formatOption = "yyyy-MM-dd HH:mm:ss.SSS";
            value = value.trim();

            // Example: 2008/05/11 contains a slash and has length 10, so yyyy/MM/dd is chosen.
            boolean formatflag = value.indexOf("/") == -1;
            if (formatflag) {
                if (value.length() == 10) {     //"yyyy-MM-dd":10
                    formatOption = "yyyy-MM-dd";
                } else if (value.length() == 13) {//"yyyy-MM-dd HH":13
                    formatOption = "yyyy-MM-dd HH";
                } else if (value.length() == 16) {//"yyyy-MM-dd HH:mm":16
                    formatOption = "yyyy-MM-dd HH:mm";
                } else if (value.length() == 19) {//"yyyy-MM-dd HH:mm:ss":19
                    formatOption = "yyyy-MM-dd HH:mm:ss";
                }
            } else {
                if (value.length() == 10) {     //"yyyy/MM/dd":10
                    formatOption = "yyyy/MM/dd";
                } else if (value.length() == 13) {//"yyyy/MM/dd HH":13
                    formatOption = "yyyy/MM/dd HH";
                } else if (value.length() == 16) {//"yyyy/MM/dd HH:mm":16
                    formatOption = "yyyy/MM/dd HH:mm";
                } else if (value.length() == 19) {//"yyyy/MM/dd HH:mm:ss":19
                    formatOption = "yyyy/MM/dd HH:mm:ss";
                }
            }

            // SimpleDateFormat is lenient by default, so a month of 13 rolls into the next year
            // instead of failing. Text left over after the pattern matches is ignored by parse.
            DateFormat formatter = new SimpleDateFormat(formatOption);
            try {
                timestamp = new Timestamp(formatter.parse(value).getTime());
            } catch (ParseException e) {
                // The parse error is rethrown as XStream's ConversionException, which aborts the
                // whole unmarshal. Through XStreamUtils.fromXML, that failure becomes a null
                // result.
                throw new ConversionException(e.getMessage(), e);
            }
            return timestamp;

        }
        return null;

    }
}
