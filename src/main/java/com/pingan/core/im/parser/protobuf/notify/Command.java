/*
 * Enumerates command codes carried as a protobuf enum, each constant fixed to a wire number from 0
 * to 11. ADAPTER converts between those numbers and the constants on the wire. The static helpers
 * translate numbers and text both ways, and the text forms are the constant names in upper case.
 */
package com.pingan.core.im.parser.protobuf.notify;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum Command implements WireEnum {
    JOIN_ROOM(0),
    LEAVE_ROOM(1),
    UPDATE_ROOMNAME(2),
    UPDATE_ROOM_PORTRAIT(3),
    KICK_ROOM(4),
    ROMOVE_SESSION(5),
    ADD_ROSTER(6),
    DELETE_ROSTER(7),
    APPLY_ADD_ROSTER(8),
    AGREE_ADD_ROSTER(9),
    DENY_ADD_ROSTER(10),
    UPDATE_FACE2FACE_TEMP_GROUP(11),
    ;
    
    /**
     * Decoding a number with no matching constant makes this adapter throw
     * EnumConstantNotFoundException rather than return null.
     */
    public static final ProtoAdapter<Command> ADAPTER = ProtoAdapter.newEnumAdapter(Command.class);
    
    private final int value;
    
    private Command(int value) {
        this.value = value;
    }
    
    /**
     * Return the constant for {@code value} or null.
     */
    public static Command fromValue(int value) {
        Command command = null;
        switch(value){
            case 0: command = JOIN_ROOM; break;
            case 1: command = LEAVE_ROOM; break;
            case 2: command = UPDATE_ROOMNAME; break;
            case 3: command = UPDATE_ROOM_PORTRAIT; break;
            case 4: command = KICK_ROOM; break;
            case 5: command = ROMOVE_SESSION; break;
            case 6: command = ADD_ROSTER; break;
            case 7: command = DELETE_ROSTER; break;
            case 8: command = APPLY_ADD_ROSTER; break;
            case 9: command = AGREE_ADD_ROSTER; break;
            case 10: command = DENY_ADD_ROSTER; break;
            case 11: command = UPDATE_FACE2FACE_TEMP_GROUP; break;
        }
        return command;
    }
    
    /**
     * Comparison ignores case, so "join_room" gives JOIN_ROOM. Null or unknown text returns null.
     */
    public static Command fromValue(String xmpp){
        Command command = null;
        if("JOIN_ROOM".equalsIgnoreCase(xmpp)){ command = JOIN_ROOM; }
        else if("LEAVE_ROOM".equalsIgnoreCase(xmpp)){ command = LEAVE_ROOM; }
        else if("UPDATE_ROOMNAME".equalsIgnoreCase(xmpp)){ command = UPDATE_ROOMNAME; }
        else if("UPDATE_ROOM_PORTRAIT".equalsIgnoreCase(xmpp)){ command = UPDATE_ROOM_PORTRAIT; }
        else if("KICK_ROOM".equalsIgnoreCase(xmpp)){ command = KICK_ROOM; }
        else if("ROMOVE_SESSION".equalsIgnoreCase(xmpp)){ command = ROMOVE_SESSION; }
        else if("ADD_ROSTER".equalsIgnoreCase(xmpp)){ command = ADD_ROSTER; }
        else if("DELETE_ROSTER".equalsIgnoreCase(xmpp)){ command = DELETE_ROSTER; }
        else if("APPLY_ADD_ROSTER".equalsIgnoreCase(xmpp)){ command = APPLY_ADD_ROSTER; }
        else if("AGREE_ADD_ROSTER".equalsIgnoreCase(xmpp)){ command = AGREE_ADD_ROSTER; }
        else if("DENY_ADD_ROSTER".equalsIgnoreCase(xmpp)){ command = DENY_ADD_ROSTER; }
        else if("UPDATE_FACE2FACE_TEMP_GROUP".equalsIgnoreCase(xmpp)){ command = UPDATE_FACE2FACE_TEMP_GROUP; }
        return command;
    }
    
    /**
     * Produces text equal to the matching constant's name(), for example 5 gives "ROMOVE_SESSION";
     * unmapped numbers return null.
     */
    public static String fromXmppValue(int value){
        String xmpp = null;
        switch(value){
            case 0: xmpp = "JOIN_ROOM"; break;
            case 1: xmpp = "LEAVE_ROOM"; break;
            case 2: xmpp = "UPDATE_ROOMNAME"; break;
            case 3: xmpp = "UPDATE_ROOM_PORTRAIT"; break;
            case 4: xmpp = "KICK_ROOM"; break;
            case 5: xmpp = "ROMOVE_SESSION"; break;
            case 6: xmpp = "ADD_ROSTER"; break;
            case 7: xmpp = "DELETE_ROSTER"; break;
            case 8: xmpp = "APPLY_ADD_ROSTER"; break;
            case 9: xmpp = "AGREE_ADD_ROSTER"; break;
            case 10: xmpp = "DENY_ADD_ROSTER"; break;
            case 11: xmpp = "UPDATE_FACE2FACE_TEMP_GROUP"; break;
        }
        return xmpp;
    }
    
    @Override
    public int getValue() {
        return value;
    }
    
    /**
     * Uses the mapped text when there is one, otherwise the decimal digits of value, so the result
     * is never null.
     */
    public String getValueName(){
        String xmpp = fromXmppValue(value);
        return xmpp==null?value+"":xmpp;
    }
}
