/*
 * Turns objects whose fields carry the XmppField annotation into PAPacket XML trees, and into flat
 * JSON strings, by reflection. Each annotated field's xmpp string is split into a binding holding
 * a dotted path, a type keyword, an optional namespace and a root flag, and each class's bindings
 * are cached by class name. parserXmlItem walks the bindings and builds key paths by putting a
 * base path in front of each field's path. It recurses into nested objects and list elements
 * through objectOrArrayParser, and sends leaf values through setValue to attributes, packet
 * methods or plain node values. A bad METHOD binding raises AssertionError, which none of these
 * methods catch.
 */
package com.pingan.core.im.parser;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.XmlItem;
import com.squareup.wire.XmppField;

import java.io.InvalidObjectException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PAProtobufParserUtils {

    /**
     * Cache from canonical class name to that class's bindings; registerBinding fills it on first
     * use and hands out copies afterwards.
     */
    public static final ArrayMap<String, List<XmppFieldBinding>> sXmppClassBinding = new ArrayMap<>();

    public static final class XmppFieldBinding {

        public enum XmppType {
            XMPP_TYPE_NULL(0),
            XMPP_TYPE_BYTE(1),
            XMPP_TYPE_SHORT(2),
            XMPP_TYPE_INT(3),
            XMPP_TYPE_LONG(4),
            XMPP_TYPE_FLOAT(5),
            XMPP_TYPE_DOUBLE(6),
            XMPP_TYPE_CHAR(7),
            XMPP_TYPE_BOOLEAN(8),
            XMPP_TYPE_OBJECT(9),
            XMPP_TYPE_STRING(10),
            XMPP_TYPE_ARRAY(11),
            XMPP_TYPE_ENUM(12);

            XmppType(int value) {
                this.value = value;
            }

            private final int value;
        }

        /**
         * Taken from the annotation's tag; nothing in the conversion reads it.
         */
        public final int tag;
        public final String fieldName;
        public final String xmppName;
        public final String xmppNS;
        public final boolean isRoot;
        /**
         * xmppName split on dots, e.g. "COMMAND.count" gives {"COMMAND","count"}; null when
         * xmppName is empty.
         */
        public final String[] xmppPath;
        /**
         * Type keyword after '#'; the code acts on PATH, VALUE, NODE, JSON, ATTRIBUTE and METHOD.
         */
        public final String xmppType;
        public final Field field;


        /**
         * True for a List field or for any field type that getBaseType does not match to a
         * primitive, its wrapper, String or an enum; parserXmlItem treats these as subtrees rather
         * than leaf values.
         */
        public boolean isObjectOrArray() {
            XmppType type = this.getBaseType();
            if( type == XmppType.XMPP_TYPE_OBJECT ||
                    type == XmppType.XMPP_TYPE_ARRAY ) {
                return true;
            }
            return false;
        }

        /**
         * Builds a binding with an empty name, an empty type and no path or namespace.
         */
        public XmppFieldBinding(Field field) {
            isRoot = false;
            xmppNS = null;
            tag = 0;
            fieldName = field.getName();
            xmppName = "";
            xmppPath = null;
            this.field = field;
            xmppType = "";
        }

        /**
         * Parses the annotation string right to left: "$ns" suffix, then "%" root prefix, then
         * "#type" suffix. For "%a.b#VALUE$urn", xmppNS="urn", isRoot=true, xmppName="a.b",
         * xmppType="VALUE", xmppPath={"a","b"}.
         */
        public XmppFieldBinding(XmppField xmppField, Field field, Class<?> buildType) {
            tag = xmppField.tag();
            fieldName = field.getName();
            String xmpp = xmppField.xmpp();

            if( !TextUtils.isEmpty( xmpp ) ) {
                // The namespace is cut off first, so a '$' is never read as part of the type or
                // the name.
                int index = xmpp.lastIndexOf("$");
                if( index != -1 ) {
                    xmppNS = xmpp.substring(index+1);
                    xmpp = xmpp.substring(0,index);
                } else {
                    xmppNS = null;
                }

                // A leading '%' makes the field's path absolute: parserXmlItem then ignores the
                // caller's base path for it.
                isRoot = TextUtils.isEmpty(xmpp) || !xmpp.startsWith("%") ? false : true;
                if( isRoot ) {
                    if( isRoot ) xmpp = xmpp.substring(1);
                }

                index = xmpp.lastIndexOf("#");

                xmppName = index != -1 ? xmpp.substring(0,index) : xmpp;

                // A missing '#' or an empty text after it both default the type to PATH, so "a.b#"
                // and "a.b" give the same binding.
                if( index != -1 && !TextUtils.isEmpty( xmpp.substring(index+1) ) ) {
                    xmppType = xmpp.substring(index+1);
                } else {
                    xmppType = "PATH";
                }

                xmppPath = TextUtils.isEmpty(xmppName) ? null : xmppName.split("\\.");
            } else {
                // With no xmpp string the field keeps only its Java name; parserJson would then
                // key it under an empty name.
                xmppName = "";
                xmppNS = null;
                xmppType = "PATH";
                xmppPath = null;
                isRoot = false;
            }
            this.field = field;
        }

        /**
         * Chooses by the field's declared type. Only List itself counts as an array, so a field
         * declared as ArrayList or another class falls through to OBJECT, as does any other
         * unlisted type.
         */
        public XmppType getBaseType() {
            Class<?> aType = field.getType();
            if (aType.equals(String.class)) {
                return XmppType.XMPP_TYPE_STRING;
            } else if (aType.equals(Byte.class)) {
                return XmppType.XMPP_TYPE_BYTE;
            } else if (aType.equals(byte.class)) {
                return XmppType.XMPP_TYPE_BYTE;
            } else if (aType.equals(int.class)) {
                return XmppType.XMPP_TYPE_INT;
            } else if (aType.equals(Integer.class)) {
                return XmppType.XMPP_TYPE_INT;
            } else if (aType.equals(short.class)) {
                return XmppType.XMPP_TYPE_SHORT;
            } else if (aType.equals(Short.class)) {
                return XmppType.XMPP_TYPE_SHORT;
            } else if (aType.equals(long.class)) {
                return XmppType.XMPP_TYPE_LONG;
            } else if (aType.equals(Long.class)) {
                return XmppType.XMPP_TYPE_LONG;
            } else if (aType.equals(float.class)) {
                return XmppType.XMPP_TYPE_FLOAT;
            } else if (aType.equals(Float.class)) {
                return XmppType.XMPP_TYPE_FLOAT;
            } else if (aType.equals(double.class)) {
                return XmppType.XMPP_TYPE_DOUBLE;
            } else if (aType.equals(Double.class)) {
                return XmppType.XMPP_TYPE_DOUBLE;
            } else if (aType.equals(char.class)) {
                return XmppType.XMPP_TYPE_CHAR;
            } else if (aType.equals(boolean.class)) {
                return XmppType.XMPP_TYPE_BOOLEAN;
            } else if (aType.equals(Boolean.class)) {
                return XmppType.XMPP_TYPE_BOOLEAN;
            } else if( aType.equals( List.class ) ){
                return XmppType.XMPP_TYPE_ARRAY;
            } else if( aType.isEnum() ) {
                return XmppType.XMPP_TYPE_ENUM;
            } else {
                return XmppType.XMPP_TYPE_OBJECT;
            }
        }

        /**
         * Reads an enum's text by calling its no-argument getValueName method. Access or
         * invocation failures print and return null, while a missing method raises AssertionError
         * from getBuilderMethod.
         */
        public String getEnumValue( Object object ) {
            String ret = null;
            Method method;
            try {
                method = getBuilderMethod(object.getClass(), "getValueName", null);
                ret = (String)method.invoke( object );
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return ret;
        }

        /**
         * Returns null both for an unset field and when reflective access fails, so callers cannot
         * tell the two apart.
         */
        public Object getFieldValue(Object object) {

            Object ret = null;

            try {
                ret = field.get(object);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return ret;
        }

        /**
         * Gives the field value as text: enums through getValueName, strings unchanged, anything
         * else through toString (an Integer 5 gives "5"), and null stays null so callers can skip
         * unset fields.
         */
        public String getValue(Object object) {
            Object ret = null;

            ret = getFieldValue( object );

            if( ret == null ) {
                ret = null;
            } else if( ret instanceof  Enum ) {
                ret = getEnumValue(ret);
            }else if( ret instanceof String  ) {
                ret = (String)ret;
            } else {
                ret = ret.toString();
            }

            return (String)ret;
        }

        private Field getBuilderField(Class<?> builderType, String name) {
            try {
                return builderType.getField( name );
            } catch (NoSuchFieldException e) {
                throw new AssertionError("No builder field " + builderType.getName() + "." + name);
            }
        }


        /**
         * Looks up only a public no-argument method; aType is used just to word the error message.
         */
        private Method getBuilderMethod(Class<?> builderType, String name, Class<?> aType) {
            try {
                return builderType.getMethod( name );
            } catch (NoSuchMethodException e) {
                if( aType == null ) {
                    throw new AssertionError("No builder method " + builderType.getName() + "." + name + "(" + ") " + e.getMessage());
                } else {
                    throw new AssertionError("No builder method " + builderType.getName() + "." + name + "(" + aType.getName() + ") " + e.getMessage());
                }
            }
        }
    }

    /**
     * Returns a fresh list each call, so a caller that changes the result leaves the cache
     * untouched. Only fields declared on the class itself are scanned, not inherited ones, and a
     * class with no annotated fields is cached as an empty list.
     */
    public static List<XmppFieldBinding> registerBinding( Class<?> aClass ) {
        List<XmppFieldBinding> bindingList = new ArrayList<XmppFieldBinding>();

        List<XmppFieldBinding> bindings =  sXmppClassBinding.get( aClass.getCanonicalName() );

        if( bindings != null ) {
            bindingList.addAll( bindings );
        } else {

            for(final Field field : aClass.getDeclaredFields()) {
                XmppField xmppField = field.getAnnotation(XmppField.class);
                if( xmppField != null ) {
                    XmppFieldBinding binding = new XmppFieldBinding( xmppField,field,aClass);
                    bindingList.add(binding);
                }
            }

            // Stores a separate copy so the cached list is never the one returned to the caller.
            bindings = new ArrayList<XmppFieldBinding>( bindingList );
            sXmppClassBinding.put( aClass.getCanonicalName(), bindings );
        }

        return bindingList;
    }



    public static PAPacket parserProtobufToPAPacket(Object object ) {
        return parserProtobufToPAPacket( object , "message");
    }

    /**
     * Returns null for a null object or a class with no annotated fields; otherwise fills a packet
     * with the given root name, starting with no base path.
     */
    public static PAPacket parserProtobufToPAPacket(Object object , String name ) {

        if( object == null ) return null;

        List<XmppFieldBinding> bindingList = registerBinding(object.getClass());
        if( bindingList.size() > 0 ) {
            PAPacket packet = new PAPacket( name );
            parserXmlItem( packet, object, null );
            return packet;
        }

        return null;
    }

    /**
     * Collects the VALUE bindings, which objectOrArrayParser reads as positional arguments for
     * setMethod.
     */
    public static List<XmppFieldBinding> findValueType( Class<?> aClass ) {
        List<XmppFieldBinding> bindingList = registerBinding(aClass);
        List<XmppFieldBinding> bindingListValue = new ArrayList<XmppFieldBinding>();
        for( XmppFieldBinding binding : bindingList ) {
            if( "VALUE".equals( binding.xmppType ) ) {
                bindingListValue.add( binding );
            }
        }
        return bindingListValue;
    }

    /**
     * Only the first NODE binding counts; parserXmlItem uses it to name the node the rest of the
     * object's fields go under.
     */
    public static XmppFieldBinding findNodeType( List<XmppFieldBinding> bindingList ) {

        for( XmppFieldBinding binding : bindingList ) {
            if( "NODE".equals( binding.xmppType ) ) {
                return binding;
            }
        }

        return null;
    }



    /**
     * Finds the argument at position row for the given method: a binding whose path is {method,
     * row as decimal, ...}. For method "JID" and row 1 it matches the path {"JID","1"}. The
     * exception marks the end of the argument list, not an error.
     */
    private static String findMethodValue(String method, List<XmppFieldBinding> bindingList , Object object, int row ) throws InvalidObjectException {

        for( int i = 0; i < bindingList.size(); i++ ) {
            XmppFieldBinding binding = bindingList.get(i);
            if( binding.xmppPath != null && binding.xmppPath.length > 1 && method.equals( binding.xmppPath[0] ) ) {
                String aPath = row +"";
                if( aPath.equals( binding.xmppPath[1] ) ) {
                    return binding.getValue( object );
                }
            }
        }

        throw new InvalidObjectException( "没有值" );
    }

    /**
     * Reads arguments for rows 0, 1, 2 and so on until a row has no binding. Bindings JID.0, JID.1
     * and JID.2 give three values, but with JID.1 missing only JID.0's value is read. Entries can
     * be null when the field is unset.
     */
    public static String[] fetchValueField( String method, List<XmppFieldBinding> bindingList , Object object ) {

        List<String> temp = new ArrayList<String>();

        int index = 0;
        while( true ) {
            try {
                String value = findMethodValue(method, bindingList, object,index);
                index++;
                temp.add( value );
            } catch (InvalidObjectException e) {
                break;
            }
        }

        return temp.toArray(new String[0]);
    }

    /**
     * Walks the packet tree along the given names and creates each missing XmlItem on the way. It
     * returns the deepest item, or null when there are no names or the first one is empty. An
     * empty name after the first ends the walk early.
     */
    public static XmlItem addChild( PAPacket packet, String ...childs ) {
        if( childs == null || childs.length == 0 )  return null;
        String key =  childs[0];

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        XmlItem lastItem = packet.getChild(key);
        if (lastItem == null) {
            lastItem = new XmlItem(key);
            packet.addChild(lastItem);
        }

        for (int i = 1; i < childs.length; i++) {
            String temp = childs[i];
            if (TextUtils.isEmpty(temp)) {
                break;
            }
            XmlItem item_temp = lastItem.getChild(temp);
            if (item_temp == null) {
                item_temp = new XmlItem(temp);
                lastItem.addChild(item_temp);
            }
            lastItem = item_temp;
        }

        return lastItem;
    }

    /**
     * Builds a one-level JSON object from the object's non-null bindings, keyed by xmppName with
     * every value stored as text. Nested objects are flattened through toString, and bindings
     * sharing a name leave only the last value. It returns "" when there is nothing to write.
     */
    public static String parserJson( Object object ) {
        if( object == null ) return "";

        List<XmppFieldBinding> bindingList = registerBinding(object.getClass());
        if( bindingList.size() <= 0 ) return "";

        JSONObject jsonObject = new JSONObject();

        for( XmppFieldBinding binding : bindingList ) {
            String value = binding.getValue(object);
            if( value != null ) {
                try {
                    jsonObject.put( binding.xmppName, value );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject.toString();
    }

    /**
     * Writes the object's bindings into the packet under the base path. If the object has a NODE
     * binding, the base is first extended with that binding's path and value. List fields, object
     * fields and leaf fields are then handled one by one, in the order the bindings come.
     */
    public static void parserXmlItem(PAPacket packet, Object object, String[] base ) {

        if( object == null ) return ;

        List<XmppFieldBinding> bindingList = registerBinding(object.getClass());
        if( bindingList.size() <= 0 ) return ;

        XmppFieldBinding nodeBinding = findNodeType( bindingList );
        if (nodeBinding != null) {
            String value =  nodeBinding.getValue(object);

            if( value != null  ) {

                // Extends the base with the node path plus the node's value, e.g. base
                // {"COMMAND"}, path {"item"}, value "7" gives {"COMMAND","item","7"}.
                String[] temp = keyAndValue( base, nodeBinding.xmppPath, true );
                temp[temp.length-1] = value;

                base = temp;
            } else {
                // An unset node value still adds the node path, so the object's fields keep their
                // nesting.
                base = keyAndValue( base, nodeBinding.xmppPath, false );
            }
        }

        for(XmppFieldBinding binding : bindingList) {
            if( binding.isObjectOrArray() ) {

                //Object,Array只要有值就解析，不需要判断空
                Object objFireldValue = binding.getFieldValue(object);
                if (objFireldValue == null) {
                    continue;
                }

                // The reserved last slot carries the namespace to addNamespace; later steps build
                // their own paths.
                String[] keyValue = keyAndValue( binding.isRoot ? null : base, binding.xmppPath, true );

                if (!TextUtils.isEmpty(binding.xmppNS)) {
                    keyValue[keyValue.length - 1] = binding.xmppNS;
                    packet.addNamespace( keyValue );
                }

                //如果是List 是树型路径 则保持类似与 String Byte ...
                if( binding.getBaseType() == XmppFieldBinding.XmppType.XMPP_TYPE_ARRAY &&
                        "PATH".equals( binding.xmppType ) ) {

                    //map<String, String> ids = record[0] path: ids xmppPath: COMMAND.count
                    //map<String, String> Mids = record[1] path: ids xmppPath: METHOD.setNamespace.record$COMMAND.property.test_key.test_value
                    //list(item) xmppPath: COMMAND.count
                    //item aId = count, path:list.item.item_id xmppPath:item_id
                    //item aId = count, path:list.item.type_id xmppPath:type_id

                    //结构化为 ----------------------------------
                    //message
                    //        -> COMMAND  attrs: ids="record[0]" ids="record[1]"
                    //                         -> count
                    //                                  -> item - attrs: ids="count"
                    //                                                 -> item_id
                    //                                                 -> type_id
                    //

                    //如果找到同名节点就添加到该节点下，否则新建节点

                    String[] parent = keyAndValue(binding.isRoot ? null : base, binding.xmppPath, false);
                    // parent_temp is the base plus the field's path without its last segment.
                    // Non-root list elements are attached there, and the last segment becomes the
                    // name of each element's own node.
                    String[] parent_temp = keyAndValue(base, binding.xmppPath, false, 1);

                    List<?> array = (List<?>) objFireldValue;
                    if (array.size() != 0) {

                        // When addChild receives no names it returns null, and the elements are
                        // then added directly under the packet.
                        XmlItem parentItems = packet.getChild(binding.isRoot ? parent : parent_temp);
                        if (parentItems == null) {
                            parentItems = addChild(packet, binding.isRoot ? parent : parent_temp);
                        }

                        String[] path = binding.xmppPath != null ? new String[]{binding.xmppPath[binding.xmppPath.length - 1]} : null;
                        for (int i = 0; i < array.size(); i++) {
                            // Each element is built in a fresh packet, so lookups by name cannot
                            // find the previous element's node. Repeated elements therefore become
                            // separate sibling items instead of being merged into one.
                            PAPacket temp = new PAPacket("temp_node");
                            objectOrArrayParser(temp, binding.xmppType, binding.isRoot ? null : path, array.get(i));

                            List<XmlItem> xmlItemList = temp.getChilds();
                            for (XmlItem xmlItem : xmlItemList) {
                                if (parentItems == null) {
                                    packet.addChild(xmlItem);
                                } else {
                                    parentItems.addChild(xmlItem);
                                }
                            }
                        }
                    }
                }
                else if( binding.getBaseType() == XmppFieldBinding.XmppType.XMPP_TYPE_ARRAY) {
                    // Lists of other types give every element the same path and the list's own
                    // type keyword, e.g. each element as an ATTRIBUTE or METHOD call.
                    String[] msg = keyAndValue( binding.isRoot ? null : base,binding.xmppPath , false );
                    List<?> array = (List<?>) objFireldValue;
                    if( array.size() != 0 ) {
                        for( int i = 0; i < array.size(); i++ ) {
                            objectOrArrayParser( packet, binding.xmppType, msg, array.get(i) );
                        }
                    }
                } else {
                    String[] msg = keyAndValue( binding.isRoot ? null : base,binding.xmppPath,false );
                    objectOrArrayParser( packet, binding.xmppType, msg, objFireldValue);
                }
            } else {

                //带Path的VALUE 由fetchValueField 读取
                //NODE 类型是当前Node的名字 ，不需要
                if( "VALUE".equals( binding.xmppType ) ) {
                    // A VALUE binding with a path is an argument for its parent's setMethod call,
                    // read through fetchValueField, so it must not also be written here.
                    if( binding.xmppPath != null && binding.xmppPath.length > 0 ) {
                        continue;
                    }
                } else if( "NODE".equals( binding.xmppType ) ) {
                    continue;
                }

                // The last slot is reserved first for the namespace and then for the value, so
                // addNamespace sees the path ending in the namespace before the value overwrites
                // it.
                String[] msg = keyAndValue( binding.isRoot ? null : base,binding.xmppPath,true );
                if( !TextUtils.isEmpty(binding.xmppNS) ) {
                    msg[msg.length-1] = binding.xmppNS;
                    packet.addNamespace( msg );
                }


                // Unset fields write nothing, though their namespace was already registered above.
                String value = binding.getValue( object );
                if( value != null ) {
                    msg[msg.length-1] = value;
                    setValue( packet, binding.xmppType, msg );
                }
            }
        }

    }

    /**
     * Chooses how a nested object is written: PATH recurses with msg as its base, and JSON stores
     * the object serialised as one value. Any other type is collected into a method call from the
     * object's VALUE bindings.
     */
    private static void objectOrArrayParser(PAPacket packet, String xmppType, String[] msg, Object objValue) {
        if( "PATH".equals( xmppType ) ) {
            //对象就使用基本协议 数组就定义一个
            parserXmlItem(packet, objValue, msg);
        }
        else if("JSON".equals(xmppType)) {
            //如果是JSON key不需要，节点由解析器自己添加  ,这种办法不好，要加一个NODE判断
            String value = parserJson( objValue );
            // Copies msg and adds a slot for the JSON text, so the binding's own path array is not
            // changed.
            String[] temp = keyAndValue( null, msg, true );
            temp[temp.length-1] = value;
            setValue( packet, xmppType, temp );
        }
        else {
            // Only the first VALUE binding's leading path segment names the method. VALUE bindings
            // under other names are skipped by findMethodValue, and an object with no VALUE
            // bindings writes nothing.
            List<XmppFieldBinding> arges = findValueType(objValue.getClass());
            if( arges.size() != 0 ) {

                //暂时只支持一个值，多了不管
                String method = arges.get(0).xmppPath != null ? arges.get(0).xmppPath[0] : "";

                String[] args = fetchValueField(method,arges, objValue);

                setMethod( packet, xmppType, msg, method, args);
            }
        }
    }

    /**
     * Joins base and xmppPath, adding one empty trailing slot when isSpace is set: base {"A"},
     * path {"b","c"}, true gives {"A","b","c",null}.
     */
    @NonNull
    private static String[] keyAndValue(String[] base, String[] xmppPath, boolean isSpace) {
        String[] msg;
        int isSpaceInt = isSpace ? 1 : 0;
        int length = xmppPath != null ? xmppPath.length : 0;
        if( base == null ) {
            // With no base and no slot the path array itself is returned, not a copy, and it may
            // be null. Callers must not write into it.
            if( isSpace == false ) {
                return xmppPath;
            } else {
                msg = new String[length+isSpaceInt];
                for (int i = 0; i < msg.length - isSpaceInt; i++) {
                    msg[i] = xmppPath[i];
                }
            }
        } else {
            msg = new String[base.length + length + isSpaceInt];
            for (int i = 0; i < base.length; i++) {
                msg[i] = base[i];
            }
            for (int i = 0; i < length; i++) {
                msg[(base.length + i)] = xmppPath[i];
            }
        }
        return msg;
    }

    /**
     * Same as the three-argument form, except that the last downIndex path segments are dropped:
     * path {"COMMAND","count","item"} with downIndex 1 joins only {"COMMAND","count"}.
     */
    @NonNull
    private static String[] keyAndValue(String[] base, String[] xmppPath, boolean isSpace, int downIndex ) {
        String[] msg;
        int isSpaceInt = isSpace ? 1 : 0;

        int length = xmppPath != null ? xmppPath.length : 0;

        // If the path is shorter than downIndex, it is kept whole instead of being cut.
        if( (length - downIndex) >= 0 ) {
            length = length - downIndex;
        }

        if( base == null ) {
            // Returns null only when there is no path and no slot; otherwise a new array is built,
            // which may be empty.
            if( isSpace == false && xmppPath == null ) {
                return xmppPath;
            } else {
                msg = new String[length+isSpaceInt];
                for (int i = 0; i < msg.length - isSpaceInt; i++) {
                    msg[i] = xmppPath[i];
                }
            }
        } else {
            msg = new String[base.length + length + isSpaceInt];
            for (int i = 0; i < base.length; i++) {
                msg[i] = base[i];
            }
            for (int i = 0; i < length; i++) {
                msg[(base.length + i)] = xmppPath[i];
            }
        }
        return msg;
    }

    //最后一个是KEY / 前面的是路径
    private static void setMethod( PAPacket packet, String xmppType, String[] msg, String method, String[] args) {

        // Joins the arguments into a JID: {"u","host","res"} gives "u@host/res" and {"","host",""}
        // gives "host". Empty user or resource parts are left out together with their separator,
        // and argument counts other than one to three give an empty string.
        if( "JID".equals(method) ) {
            //返回的JID的全部类型，然后用户自己在裁剪
            StringBuffer buffer = new StringBuffer();

            if( args.length == 1 ) {
                buffer.append( args[0] );
            } else if( args.length == 2 ) {
                if( !TextUtils.isEmpty(args[0]) ) {
                    buffer.append( args[0] );
                    buffer.append( "@" );
                }
                buffer.append( args[1] );
            } else if( args.length == 3 ) {
                if( !TextUtils.isEmpty(args[0]) ) {
                    buffer.append( args[0] );
                    buffer.append( "@" );
                }

                buffer.append( args[1] );

                if( !TextUtils.isEmpty(args[2]) ) {
                    buffer.append( "/" );
                    buffer.append(args[2]);
                }
            }

            String[] temp = keyAndValue( null, msg,true);
            temp[temp.length-1] = buffer.toString();
            setValue( packet, xmppType, temp);
            return;
        }

        // A method with no arguments writes nothing.
        if( args == null || args.length == 0 )  return;

        // Plain methods add their arguments after msg without a value slot, so the last argument
        // acts as the value.
        String[] temp = keyAndValue( msg,args,false);

        setValue( packet, xmppType, temp);
    }

    /**
     * Sends a finished path to the packet according to the type keyword. ATTRIBUTE and METHOD
     * paths are handled here, and every other keyword (PATH, VALUE, JSON and so on) goes to
     * packet.setValue.
     */
    private static void setValue( PAPacket packet, String xmppType, String[] args) {

        if( "ATTRIBUTE".equals(xmppType) ) {
            packet.setAttributes(args);
            return;
        }

        if( "METHOD".equals( xmppType ) ) {
            // setProperty takes two or three arguments after the name; any other count raises
            // AssertionError.
            if( "setProperty".equals(args[0]) ) {
                if( args.length == 3 ) {
                    packet.setProperty( args[1], args[2] );
                } else if( args.length == 4 ) {
                    packet.setProperty( args[1], args[2],args[3] );
                } else {
                    throw new AssertionError("setProperty value error! size:" + args.length );
                }
                return;
            }

            // With one argument it sets the packet's own namespace. With more, the middle
            // arguments name a child path and the last is its namespace:
            // {"setNamespace","COMMAND","property","ns"} sets "ns" on COMMAND.property, and
            // nothing happens if that child does not exist.
            if( "setNamespace".equals( args[0] ) ) {
                if( args.length == 2 ) {
                    packet.setNamespace( args[1] );
                } else if( args.length > 2  ) {
                    String[] temp = new String[args.length-2];

                    for( int i = 0; i < temp.length; i++ ) {
                        temp[i] = args[i+1];
                    }

                    XmlItem xmlItem = packet.getChild(temp);
                    if( xmlItem != null ) {
                        xmlItem.setNamespace( args[args.length-1] );
                    }

                }

                return;
            }

            // setPacketID needs exactly one argument.
            if( "setPacketID".equals( args[0] ) ) {
                if( args.length == 2 ) {
                    packet.setPacketID( args[1] );
                } else {
                    throw new AssertionError("setPacketID 参数不对，麻烦查查!");
                }
                return;
            }

            // An unknown method name raises AssertionError; it is an Error, so it passes through
            // every caller in this class.
            throw new AssertionError("METHOD 不支持类型!  method:" + args[0] );
        } else {
            packet.setValue(args);
        }

        return;
    }


}
