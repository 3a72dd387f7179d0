/*
 * Turns a whole binary XML stream into a flat list of events up front, then serves them one at a
 * time through the XmlPullParser interface. setInput reads every byte, and parse walks the chunks,
 * using strings to decode the string pool that later chunks index into. START_DOCUMENT and
 * END_DOCUMENT events are then wrapped around the result. The index cursor only moves forward
 * through next, and every getter reads the event under the cursor through cur. Features, namespace
 * declarations, prefixes and text are not kept, so their getters return fixed values.
 */
package framework.agile.core.xml.parser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Pull parser over a compiled (binary) Android XML stream, such as the AndroidManifest.xml entry
 * of an apk, for when the asset manager cannot open it. Elements and attributes only; attribute
 * values come back as strings (numbers in decimal, references as "@id").
 */
public class XmlStreamParser implements XmlPullParser {
    /**
     * One parsed event; each attribute is a {namespace, name, value} triple, and any part is null
     * when its pool index is out of range.
     */
    private static final class Event {
        int type;
        String namespace;
        String name;
        int depth;
        int line;
        List<String[]> attributes = new ArrayList<>();
    }

    private final List<Event> events = new ArrayList<>();
    /**
     * Cursor into events; after setInput, 0 is the START_DOCUMENT entry.
     */
    private int index = 0;

    public void setInput(InputStream is) throws XmlPullParserException {
        // Clearing first lets one parser be reused for another stream.
        events.clear();
        index = 0;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            parse(ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN));
        } catch (Exception e) {
            // Any failure, such as an offset outside the buffer from malformed data, becomes one
            // XmlPullParserException carrying the cause's text.
            throw new XmlPullParserException("not a binary xml: " + e);
        }
        Event start = new Event();
        start.type = START_DOCUMENT;
        // Inserted at 0 after parsing, so the cursor starts on START_DOCUMENT and the first next
        // lands on the first tag.
        events.add(0, start);
        Event end = new Event();
        end.type = END_DOCUMENT;
        events.add(end);
    }

    public void close() {
        events.clear();
        index = 0;
    }

    private void parse(ByteBuffer buf) {
        if (buf.getShort(0) != 0x0003) {
            throw new IllegalArgumentException("bad header");
        }
        String[] pool = new String[0];
        int depth = 0;
        // The header size stored at offset 2 is where the first child chunk begins; each chunk
        // stores its full size at offset 4, which is used to step to the next chunk.
        int pos = buf.getShort(2) & 0xffff;
        while (pos + 8 <= buf.limit()) {
            int type = buf.getShort(pos) & 0xffff;
            int headerSize = buf.getShort(pos + 2) & 0xffff;
            int size = buf.getInt(pos + 4);
            if (type == 0x0001) {
                // A later pool replaces an earlier one; tags read before any pool look up an empty
                // array and get null names.
                pool = strings(buf, pos);
            } else if (type == 0x0102 || type == 0x0103) {
                Event event = new Event();
                // Offsets 8, 16 and 20 hold the line, namespace index and name index, laid out the
                // same way for start and end tags.
                event.line = buf.getInt(pos + 8);
                event.namespace = str(pool, buf.getInt(pos + 16));
                event.name = str(pool, buf.getInt(pos + 20));
                if (type == 0x0102) {
                    event.type = START_TAG;
                    // Depth rises on each start tag, and the matching end tag reports the same
                    // depth; for <a><b/></a>, a is at 1 and b is at 2.
                    event.depth = ++depth;
                    // Attributes begin after the chunk header, at the offset stored at 24; the
                    // stride read from 26 may be larger than the fields read here.
                    int attrStart = pos + headerSize + (buf.getShort(pos + 24) & 0xffff);
                    int attrSize = buf.getShort(pos + 26) & 0xffff;
                    int attrCount = buf.getShort(pos + 28) & 0xffff;
                    for (int i = 0; i < attrCount; i++) {
                        int a = attrStart + i * attrSize;
                        int raw = buf.getInt(a + 8);
                        int dataType = buf.get(a + 15) & 0xff;
                        int data = buf.getInt(a + 16);
                        String value;
                        // A raw string index of 0 or more is used as the value ahead of the typed
                        // data.
                        if (raw >= 0) {
                            value = str(pool, raw);
                        } else if (dataType == 0x03) {
                            value = str(pool, data);
                        } else if (dataType == 0x12) {
                            value = data != 0 ? "true" : "false";
                        } else if (dataType == 0x11) {
                            // data 255 gives "0xff"; toHexString prints negatives as eight digits,
                            // so -1 gives "0xffffffff".
                            value = "0x" + Integer.toHexString(data);
                        } else if (dataType == 0x01) {
                            // The id is written in decimal after "@", so data 16 gives "@16".
                            value = "@" + data;
                        } else {
                            // Any other type is printed as its raw signed int in decimal, without
                            // conversion.
                            value = String.valueOf(data);
                        }
                        // The triple order {namespace, name, value} is what the attribute getters
                        // index into.
                        event.attributes.add(new String[]{str(pool, buf.getInt(a)), str(pool, buf.getInt(a + 4)), value});
                    }
                } else {
                    event.type = END_TAG;
                    // Post-decrement: the end tag reports its element's depth, and the counter
                    // drops for the next sibling.
                    event.depth = depth--;
                }
                events.add(event);
            }
            // A size of zero or less would keep pos on the same chunk forever, so the walk stops.
            if (size <= 0) {
                break;
            }
            pos += size;
        }
    }

    private static String str(String[] pool, int i) {
        // Negative or too-large indices such as -1 map to null instead of throwing.
        return i >= 0 && i < pool.length ? pool[i] : null;
    }

    private static String[] strings(ByteBuffer buf, int pos) {
        int count = buf.getInt(pos + 8);
        // Flag bit 0x100 selects UTF-8 entries; otherwise each entry is read as 16-bit chars.
        boolean utf8 = (buf.getInt(pos + 16) & 0x100) != 0;
        int stringsStart = pos + buf.getInt(pos + 20);
        String[] pool = new String[count];
        for (int i = 0; i < count; i++) {
            // The offset table starts right after the pool header, whose size is at pos+2; each
            // 4-byte entry is an offset from stringsStart.
            int p = stringsStart + buf.getInt(pos + buf.getShort(pos + 2) + i * 4);
            if (utf8) {
                // Skips a first length field (1 byte, or 2 when its high bit is set); the byte
                // count read next is what sizes the string.
                p += (buf.get(p) & 0x80) != 0 ? 2 : 1;
                int len = buf.get(p) & 0xff;
                if ((len & 0x80) != 0) {
                    // Two-byte form: the low 7 bits of the first byte form the high part, so the
                    // bytes 0x81 0x02 give 258.
                    len = ((len & 0x7f) << 8) | (buf.get(p + 1) & 0xff);
                    p += 2;
                } else {
                    p += 1;
                }
                byte[] bytes = new byte[len];
                for (int k = 0; k < len; k++) {
                    bytes[k] = buf.get(p + k);
                }
                pool[i] = new String(bytes, StandardCharsets.UTF_8);
            } else {
                int len = buf.getShort(p) & 0xffff;
                p += 2;
                if ((len & 0x8000) != 0) {
                    // Long form: the units 0x8001 and 0x0000 give 65536 chars.
                    len = ((len & 0x7fff) << 16) | (buf.getShort(p) & 0xffff);
                    p += 2;
                }
                char[] chars = new char[len];
                for (int k = 0; k < len; k++) {
                    // Each char is one 16-bit unit read in the buffer's little-endian order.
                    chars[k] = (char) buf.getShort(p + k * 2);
                }
                pool[i] = new String(chars);
            }
        }
        return pool;
    }

    private Event cur() {
        // After the last next, this keeps returning the END_DOCUMENT entry.
        return events.get(Math.min(index, events.size() - 1));
    }

    @Override public void setFeature(String name, boolean state) { }
    @Override public boolean getFeature(String name) { return false; }
    @Override public void setProperty(String name, Object value) { }
    @Override public Object getProperty(String name) { return null; }
    /**
     * Only byte streams are accepted, since the format is binary.
     */
    @Override public void setInput(Reader in) throws XmlPullParserException {
        throw new XmlPullParserException("binary xml needs a stream");
    }
    @Override public void setInput(InputStream inputStream, String inputEncoding) throws XmlPullParserException {
        // The encoding argument is ignored; the string pool says whether it is UTF-8.
        setInput(inputStream);
    }
    @Override public String getInputEncoding() { return null; }
    @Override public void defineEntityReplacementText(String entityName, String replacementText) { }
    @Override public int getNamespaceCount(int depth) { return 0; }
    @Override public String getNamespacePrefix(int pos) { return null; }
    @Override public String getNamespaceUri(int pos) { return null; }
    @Override public String getNamespace(String prefix) { return null; }
    @Override public int getDepth() { return cur().depth; }
    @Override public String getPositionDescription() { return "binary xml line " + cur().line; }
    @Override public int getLineNumber() { return cur().line; }
    @Override public int getColumnNumber() { return -1; }
    @Override public boolean isWhitespace() { return false; }
    @Override public String getText() { return null; }
    @Override public char[] getTextCharacters(int[] holderForStartAndLength) { return null; }
    @Override public String getNamespace() { return cur().namespace == null ? "" : cur().namespace; }
    @Override public String getName() { return cur().name; }
    @Override public String getPrefix() { return null; }
    @Override public boolean isEmptyElementTag() { return false; }
    /**
     * -1 outside a start tag, as the XmlPullParser contract asks.
     */
    @Override public int getAttributeCount() { return cur().type == START_TAG ? cur().attributes.size() : -1; }
    @Override public String getAttributeNamespace(int i) {
        String ns = cur().attributes.get(i)[0];
        return ns == null ? "" : ns;
    }
    @Override public String getAttributeName(int i) { return cur().attributes.get(i)[1]; }
    @Override public String getAttributePrefix(int i) { return null; }
    @Override public String getAttributeType(int i) { return "CDATA"; }
    @Override public boolean isAttributeDefault(int i) { return false; }
    @Override public String getAttributeValue(int i) { return cur().attributes.get(i)[2]; }
    @Override public String getAttributeValue(String namespace, String name) {
        for (String[] attribute : cur().attributes) {
            // A null namespace matches any attribute; a non-null one must equal the stored value,
            // and attributes without a namespace were stored as null, so "" does not match them.
            if (name.equals(attribute[1]) && (namespace == null || namespace.equals(attribute[0]))) {
                return attribute[2];
            }
        }
        return null;
    }
    @Override public int getEventType() { return cur().type; }
    @Override public int next() {
        // next stops on the last event, so calls after END_DOCUMENT keep returning it.
        if (index < events.size() - 1) {
            index++;
        }
        return cur().type;
    }
    @Override public int nextToken() { return next(); }
    @Override public void require(int type, String namespace, String name) throws XmlPullParserException {
        // The namespace argument is not compared; only the type and, when given, the name are
        // checked.
        if (type != getEventType() || (name != null && !name.equals(getName()))) {
            throw new XmlPullParserException("expected " + TYPES[type] + " " + name);
        }
    }
    @Override public String nextText() throws XmlPullParserException {
        // Text is never stored, so nextText succeeds only when the next event is an end tag, and
        // it always returns "".
        if (next() != END_TAG) {
            throw new XmlPullParserException("no text in binary xml");
        }
        return "";
    }
    @Override public int nextTag() throws XmlPullParserException {
        int type = next();
        // next never returns to START_DOCUMENT, so the only non-tag event it reaches is
        // END_DOCUMENT, which makes this throw at the document's end.
        if (type != START_TAG && type != END_TAG) {
            throw new XmlPullParserException("expected a tag");
        }
        return type;
    }
}
