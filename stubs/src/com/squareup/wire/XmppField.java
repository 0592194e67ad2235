/*
 * Stand-in: the field annotation the project's Wire messages carry (real Wire has none). It maps a
 * protobuf field to its XMPP stanza name; PAProtobufParserUtils reads it at run time.
 */
package com.squareup.wire;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XmppField {
    int tag();

    String xmpp();
}
