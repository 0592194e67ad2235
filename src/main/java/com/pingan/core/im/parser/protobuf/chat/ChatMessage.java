/*
 * ChatMessage models one chat message as a protobuf message with 33 numbered fields: a required
 * id, a type, sender and recipient jids, a content type, many optional body messages, a repeated
 * property list and an error. Values are made through Builder, either by callers or by the nested
 * adapter's decode, which reads tags one by one and then calls build(), the one place msg_id is
 * enforced. The same adapter sizes, encodes and redacts messages, and Parcelable support
 * round-trips the encoded protobuf bytes through a Parcel. Each field also carries an XmppField
 * annotation whose tag equals its WireField tag, recording where that field sits in an XMPP
 * stanza. All fields are final, and tags the adapter does not recognise are kept in unknownFields
 * so re-encoding writes them back.
 */
package com.pingan.core.im.parser.protobuf.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.pingan.core.im.parser.protobuf.common.Error;
import com.pingan.core.im.parser.protobuf.common.Jid;
import com.pingan.core.im.parser.protobuf.common.Property;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.WireField;
import com.squareup.wire.XmppField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

/**
 * Extends Wire's Message, which holds the unknown-field bytes and the hashCode cache field read in
 * hashCode() below; Parcelable support is built on top of the protobuf encoding rather than
 * writing fields one by one.
 */
public final class ChatMessage extends Message<ChatMessage, ChatMessage.Builder> implements Parcelable{
  private static final long serialVersionUID = 0L;

  /**
   * The single codec shared by the constructor (passed to super), by writeToParcel, by CREATOR and
   * by any caller that encodes or decodes bytes.
   */
  public static final ProtoAdapter<ChatMessage> ADAPTER = new ProtoAdapter_ChatMessage();

  public static final ChatMessage.Type DEFAULT_TYPE = ChatMessage.Type.chat;

  public static final ChatMessage.ContentType DEFAULT_CONTENT_TYPE = ChatMessage.ContentType.TEXT;

  public static final String DEFAULT_MSG_ID = "";
  
  /**
   * Rebuilds a message from a Parcel by reading one byte array and decoding it with ADAPTER; it is
   * the counterpart of writeToParcel, so the two must stay a matching
   * writeByteArray/createByteArray pair or parcel reads will misalign.
   */
  public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
      public ChatMessage createFromParcel(Parcel source) {
          try {
              // decode throws IOException on malformed bytes; bytes that parse but lack tag 1 fail
              // instead inside build() with an unchecked exception, which this catch does not
              // intercept.
              return ADAPTER.decode(source.createByteArray());
          } catch (IOException e) {
              // Parcelable.Creator methods cannot throw checked exceptions, so a corrupt byte
              // array surfaces as a RuntimeException wrapping the IOException.
              throw new RuntimeException(e);
          }
      }

      public ChatMessage[] newArray(int size) {
          // Plain typed array for Parcel's array reading; its entries start out null.
          return new ChatMessage[size];
      }
  };
  
  /**
   * message id
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 1,
      label = WireField.Label.REQUIRED
  )
  @XmppField(
          tag = 1,
          xmpp = "setPacketID#METHOD"
          )
  public final String msg_id;

  /**
   * chat\groupchat\error
   */
  @WireField(
      tag = 2,
      adapter = "com.pingan.core.im.parser.protobuf.chat.ChatMessage$Type#ADAPTER"
  )
  @XmppField(
          tag = 2,
          xmpp = "type#ATTRIBUTE"
          )
  public final ChatMessage.Type type;

  /**
   * originator jid
   */
  @WireField(
      tag = 3,
      adapter = "com.pingan.core.im.parser.protobuf.common.Jid#ADAPTER"
  )
  @XmppField(
          tag = 3,
          xmpp = "from#ATTRIBUTE"
          )
  public final Jid from_jid;

  /**
   * recipient jid
   */
  @WireField(
      tag = 4,
      adapter = "com.pingan.core.im.parser.protobuf.common.Jid#ADAPTER"
  )
  @XmppField(
          tag = 4,
          xmpp = "to#ATTRIBUTE"
          )
  public final Jid to_jid;

  /**
   * Field 5. Nothing in this class checks that the body field set below matches this value, so
   * callers that set a body must keep content_type consistent themselves.
   */
  @WireField(
      tag = 5,
      adapter = "com.pingan.core.im.parser.protobuf.chat.ChatMessage$ContentType#ADAPTER"
  )
  @XmppField(
          tag = 5,
          xmpp = "setProperty.contentType#METHOD"
          )
  public final ChatMessage.ContentType content_type;

  /**
   * Field 6, the first body field. Each body is an independent nullable field, so zero, one or
   * several may be set at once, and encode writes every non-null one.
   */
  @WireField(
      tag = 6,
      adapter = "com.pingan.core.im.parser.protobuf.chat.TextBody#ADAPTER"
  )
  @XmppField(
          tag = 6,
          xmpp = "body"
          )
  public final TextBody text_body;

  /**
   * Field 7; like every body, it is left out of the encoded bytes when null and stays null after
   * decoding if tag 7 never appears.
   */
  @WireField(
      tag = 7,
      adapter = "com.pingan.core.im.parser.protobuf.chat.ImageBody#ADAPTER"
  )
  @XmppField(
          tag = 7,
          xmpp = "body"
          )
  public final ImageBody image_body;

  /**
   * Field 8; decoded by case 8 in the adapter and passed through AudioBody.ADAPTER.redact when
   * redacting.
   */
  @WireField(
      tag = 8,
      adapter = "com.pingan.core.im.parser.protobuf.chat.AudioBody#ADAPTER"
  )
  @XmppField(
          tag = 8,
          xmpp = "body"
          )
  public final AudioBody audio_body;

  /**
   * Field 9; the same nullable-body pattern as the fields around it.
   */
  @WireField(
      tag = 9,
      adapter = "com.pingan.core.im.parser.protobuf.chat.VideoBody#ADAPTER"
  )
  @XmppField(
          tag = 9,
          xmpp = "body"
          )
  public final VideoBody video_body;

  /**
   * Field 10; its XmppField target differs from the plain body target used by most other bodies,
   * so it maps to a different place in the stanza.
   */
  @WireField(
      tag = 10,
      adapter = "com.pingan.core.im.parser.protobuf.chat.LocationBody#ADAPTER"
  )
  @XmppField(
          tag = 10,
          xmpp = "body$paic:msg:extbody"
          )
  public final LocationBody location_body;

  /**
   * Field 11; stays null unless set on the builder or found under tag 11 while decoding.
   */
  @WireField(
      tag = 11,
      adapter = "com.pingan.core.im.parser.protobuf.chat.VisitingCardBody#ADAPTER"
  )
  @XmppField(
          tag = 11,
          xmpp = "body"
          )
  public final VisitingCardBody visiting_card_body;

  /**
   * Field 12; equality and hashing include it, so two messages differing only here are unequal.
   */
  @WireField(
      tag = 12,
      adapter = "com.pingan.core.im.parser.protobuf.chat.DynamicImageBody#ADAPTER"
  )
  @XmppField(
          tag = 12,
          xmpp = "body"
          )
  public final DynamicImageBody dynamic_image_body;

  /**
   * Field 13; toString lists it only when non-null.
   */
  @WireField(
      tag = 13,
      adapter = "com.pingan.core.im.parser.protobuf.chat.MultiImageTextBody#ADAPTER"
  )
  @XmppField(
          tag = 13,
          xmpp = "body"
          )
  public final MultiImageTextBody multi_image_text_body;

  /**
   * Field 14; a tag-14 record seen twice while decoding keeps the later value, since the setter
   * overwrites.
   */
  @WireField(
      tag = 14,
      adapter = "com.pingan.core.im.parser.protobuf.chat.MenuEventBody#ADAPTER"
  )
  @XmppField(
          tag = 14,
          xmpp = "body"
          )
  public final MenuEventBody menu_event_body;

  /**
   * Field 15; sized, written, read and redacted through HyperTextBody.ADAPTER.
   */
  @WireField(
      tag = 15,
      adapter = "com.pingan.core.im.parser.protobuf.chat.HyperTextBody#ADAPTER"
  )
  @XmppField(
          tag = 15,
          xmpp = "body"
          )
  public final HyperTextBody hyper_text_body;

  /**
   * Field 16; null means tag 16 is omitted from the encoded bytes.
   */
  @WireField(
      tag = 16,
      adapter = "com.pingan.core.im.parser.protobuf.chat.WebviewBody#ADAPTER"
  )
  @XmppField(
          tag = 16,
          xmpp = "body"
          )
  public final WebviewBody webview_body;

  /**
   * Field 17; follows the same nullable-body rules as the other bodies.
   */
  @WireField(
      tag = 17,
      adapter = "com.pingan.core.im.parser.protobuf.chat.TemplateBody#ADAPTER"
  )
  @XmppField(
          tag = 17,
          xmpp = "body"
          )
  public final TemplateBody template_body;

  /**
   * Field 18; decoded by case 18 in the adapter.
   */
  @WireField(
      tag = 18,
      adapter = "com.pingan.core.im.parser.protobuf.chat.ImageTextBody#ADAPTER"
  )
  @XmppField(
          tag = 18,
          xmpp = "body"
          )
  public final ImageTextBody image_text_body;

  /**
   * Field 19; passed through its adapter's redact when the message is redacted.
   */
  @WireField(
      tag = 19,
      adapter = "com.pingan.core.im.parser.protobuf.chat.RetransmitUrlBody#ADAPTER"
  )
  @XmppField(
          tag = 19,
          xmpp = "body"
          )
  public final RetransmitUrlBody retransmit_url_body;

  /**
   * Field 20; together with field 22 it is one of the two bodies whose XmppField target carries a
   * JSON marker instead of the plain body target.
   */
  @WireField(
      tag = 20,
      adapter = "com.pingan.core.im.parser.protobuf.chat.LifeInsuranceOrderCommittedBody#ADAPTER"
  )
  @XmppField(
          tag = 20,
          xmpp = "body#JSON"
          )
  public final LifeInsuranceOrderCommittedBody life_insurance_order_committed_body;

  /**
   * Field 21; uses the plain body target, unlike its neighbours 20 and 22.
   */
  @WireField(
      tag = 21,
      adapter = "com.pingan.core.im.parser.protobuf.chat.LifeInsuranceCongratulationBody#ADAPTER"
  )
  @XmppField(
          tag = 21,
          xmpp = "body"
          )
  public final LifeInsuranceCongratulationBody life_insurance_congratulation_body;

  /**
   * Field 22; the second body with a JSON-marked XmppField target.
   */
  @WireField(
      tag = 22,
      adapter = "com.pingan.core.im.parser.protobuf.chat.LifeInsuranceAdvancedBody#ADAPTER"
  )
  @XmppField(
          tag = 22,
          xmpp = "body#JSON"
          )
  public final LifeInsuranceAdvancedBody life_insurance_advanced_body;

  /**
   * Field 23; tags continue without gaps, and decode dispatches purely on tag number, so a number
   * must never be reused for a different field.
   */
  @WireField(
      tag = 23,
      adapter = "com.pingan.core.im.parser.protobuf.chat.CustomerManagerChatBody#ADAPTER"
  )
  @XmppField(
          tag = 23,
          xmpp = "body"
          )
  public final CustomerManagerChatBody customer_manager_chat_body;

  /**
   * Field 24; same nullable-body pattern, declared with tighter annotation formatting but
   * identical in effect.
   */
  @WireField(
		  tag=24,
		  adapter = "com.pingan.core.im.parser.protobuf.chat.CustomerTextBody#ADAPTER"
		  )
  @XmppField(
          tag = 24,
          xmpp = "body"
          )
  public final CustomerTextBody customer_text_body;
  
  /**
   * Field 25, the last body before the property list.
   */
  @WireField(
		  tag=25,
		  adapter = "com.pingan.core.im.parser.protobuf.chat.CustomerImageBody#ADAPTER"
		  )
  @XmppField(
          tag = 25,
          xmpp = "body"
          )
  public final CustomerImageBody customer_image_body;
  
  /**
   * Field 26, the only repeated field: each Property is written as its own tag-26 record and
   * decode appends one element per record, so wire order becomes list order. The constructor
   * always stores a list here, empty when there are no properties.
   */
  @WireField(
      tag = 26,
      adapter = "com.pingan.core.im.parser.protobuf.common.Property#ADAPTER",
      label = WireField.Label.REPEATED
  )
  @XmppField(
          tag = 26,
          xmpp = "setProperty#METHOD"
          )
  public final List<Property> property;

  /**
   * Field 27; tag numbers, not declaration order, decide where it goes on the wire, though encode
   * happens to write in ascending tag order.
   */
  @WireField(
      tag = 27,
      adapter = "com.pingan.core.im.parser.protobuf.common.Error#ADAPTER"
  )
  @XmppField(
          tag = 27,
          xmpp = "error"
          )
  public final Error error_info;
  
  /**
   * Fields 28 to 33 use camelCase names but follow the same nullable-body pattern; adding another
   * such field needs matching edits in both constructors, newBuilder, equals, hashCode, toString,
   * Builder, build and all four adapter methods.
   */
  @WireField(
		  tag=28,
		  adapter = "com.pingan.core.im.parser.protobuf.chat.ThirdPartyBody#ADAPTER"
		  )
  @XmppField(
		  tag=28,
		  xmpp = "body"
				  )
  public final ThirdPartyBody thirdPartyBody;
  
  /**
   * Field 29; null means tag 29 is left out of the encoded bytes.
   */
  @WireField(
		  tag=29,
		  adapter = "com.pingan.core.im.parser.protobuf.chat.RedPackageBody#ADAPTER"
		  )
  @XmppField(
		  tag=29,
		  xmpp = "body"
				  )
  public final RedPackageBody redPackageBody;
  
  /**
   * Field 30; the blank line before the declaration does not detach the annotations, which still
   * apply to this field.
   */
  @WireField(
		  tag = 30,
		  adapter = "com.pingan.core.im.parser.protobuf.chat.FileBody#ADAPTER"
		  )
  @XmppField(
		  tag=30,
		  xmpp = "body"
				  )

  public final FileBody fileBody;
  
  /**
   * Field 31; decoded by case 31 and redacted through BlendBody.ADAPTER.
   */
  @WireField(
		  tag=31,
		  adapter = "com.pingan.core.im.parser.protobuf.chat.BlendBody#ADAPTER"
		  )
  @XmppField(
		  tag=31,
		  xmpp = "body"
				  )

  public final BlendBody blendBody;
  
  /**
   * Field 32; included in equals, hashCode and toString like the others.
   */
  @WireField(
		  tag=32,
		  adapter = "com.pingan.core.im.parser.protobuf.chat.MessageMergeBody#ADAPTER"
		  )
  @XmppField(
		  tag=32,
		  xmpp = "body"
				  )

  public final MessageMergeBody messageMergeBody;
  
  /**
   * Field 33 is the highest tag decode knows; any larger tag falls to the default branch and is
   * kept as an unknown field.
   */
  @WireField(
		  tag=33,
		  adapter = "com.pingan.core.im.parser.protobuf.chat.MailBody#ADAPTER"
		  )
  @XmppField(
		  tag=33,
		  xmpp = "body"
				  )

  public final MailBody mailBody;
  
/**
 * Convenience constructor that passes ByteString.EMPTY as the unknown fields. Arguments are
 * positional and from_jid and to_jid share the Jid type, so swapping those two still compiles and
 * silently reverses sender and recipient.
 */
public ChatMessage(String msg_id, @Nullable ChatMessage.Type type, @Nullable Jid from_jid, @Nullable Jid to_jid, @Nullable ChatMessage.ContentType content_type, @Nullable TextBody text_body, @Nullable ImageBody image_body, @Nullable AudioBody audio_body, @Nullable VideoBody video_body, @Nullable LocationBody location_body, @Nullable VisitingCardBody visiting_card_body, @Nullable DynamicImageBody dynamic_image_body, @Nullable MultiImageTextBody multi_image_text_body, @Nullable MenuEventBody menu_event_body, @Nullable HyperTextBody hyper_text_body, @Nullable WebviewBody webview_body, @Nullable TemplateBody template_body, @Nullable ImageTextBody image_text_body, @Nullable RetransmitUrlBody retransmit_url_body, @Nullable LifeInsuranceOrderCommittedBody life_insurance_order_committed_body, @Nullable LifeInsuranceCongratulationBody life_insurance_congratulation_body, @Nullable LifeInsuranceAdvancedBody life_insurance_advanced_body, @Nullable CustomerManagerChatBody customer_manager_chat_body, @Nullable CustomerTextBody customer_text_body,@Nullable CustomerImageBody customer_image_body, List<Property> property, @Nullable Error error_info, @Nullable ThirdPartyBody thirdPartyBody, @Nullable RedPackageBody redPackageBody, @Nullable FileBody fileBody, @Nullable BlendBody blendBody, @Nullable MessageMergeBody messageMergeBody, @Nullable MailBody mailBody) {
    this(msg_id, type, from_jid, to_jid, content_type, text_body, image_body, audio_body, video_body, location_body, visiting_card_body, dynamic_image_body, multi_image_text_body, menu_event_body, hyper_text_body, webview_body, template_body, image_text_body, retransmit_url_body, life_insurance_order_committed_body, life_insurance_congratulation_body, life_insurance_advanced_body, customer_manager_chat_body, customer_text_body,customer_image_body, property, error_info, thirdPartyBody, redPackageBody, fileBody, blendBody, messageMergeBody, mailBody, ByteString.EMPTY);
  }

  /**
   * Full constructor; msg_id is not checked for null here, only Builder.build() enforces it, so a
   * direct call can create a message without an id.
   */
  public ChatMessage(String msg_id, @Nullable ChatMessage.Type type, @Nullable Jid from_jid, @Nullable Jid to_jid, @Nullable ChatMessage.ContentType content_type, @Nullable TextBody text_body, @Nullable ImageBody image_body, @Nullable AudioBody audio_body, @Nullable VideoBody video_body, @Nullable LocationBody location_body, @Nullable VisitingCardBody visiting_card_body, @Nullable DynamicImageBody dynamic_image_body, @Nullable MultiImageTextBody multi_image_text_body, @Nullable MenuEventBody menu_event_body, @Nullable HyperTextBody hyper_text_body, @Nullable WebviewBody webview_body, @Nullable TemplateBody template_body, @Nullable ImageTextBody image_text_body, @Nullable RetransmitUrlBody retransmit_url_body, @Nullable LifeInsuranceOrderCommittedBody life_insurance_order_committed_body, @Nullable LifeInsuranceCongratulationBody life_insurance_congratulation_body, @Nullable LifeInsuranceAdvancedBody life_insurance_advanced_body, @Nullable CustomerManagerChatBody customer_manager_chat_body, @Nullable CustomerTextBody customer_text_body, @Nullable CustomerImageBody customer_image_body, List<Property> property, @Nullable Error error_info, @Nullable ThirdPartyBody thirdPartyBody, @Nullable RedPackageBody redPackageBody, @Nullable FileBody fileBody,@Nullable BlendBody blendBody, @Nullable MessageMergeBody messageMergeBody, @Nullable MailBody mailBody, ByteString unknownFields) {
    // Hands the adapter and raw unknown bytes to Message, which unknownFields() later returns.
    super(ADAPTER, unknownFields);
    this.msg_id = msg_id;
    this.type = type;
    this.from_jid = from_jid;
    this.to_jid = to_jid;
    this.content_type = content_type;
    this.text_body = text_body;
    this.image_body = image_body;
    this.audio_body = audio_body;
    this.video_body = video_body;
    this.location_body = location_body;
    this.visiting_card_body = visiting_card_body;
    this.dynamic_image_body = dynamic_image_body;
    this.multi_image_text_body = multi_image_text_body;
    this.menu_event_body = menu_event_body;
    this.hyper_text_body = hyper_text_body;
    this.webview_body = webview_body;
    this.template_body = template_body;
    this.image_text_body = image_text_body;
    this.retransmit_url_body = retransmit_url_body;
    this.life_insurance_order_committed_body = life_insurance_order_committed_body;
    this.life_insurance_congratulation_body = life_insurance_congratulation_body;
    this.life_insurance_advanced_body = life_insurance_advanced_body;
    this.customer_manager_chat_body=customer_manager_chat_body;
    this.customer_text_body=customer_text_body;
    this.customer_image_body=customer_image_body;
    // The caller's list is turned into an immutable list, so the message cannot be changed through
    // its property field.
    this.property = Internal.immutableCopyOf("property", property);
    this.error_info = error_info;
    this.thirdPartyBody=thirdPartyBody;
    this.redPackageBody=redPackageBody;
    this.fileBody=fileBody;
    this.blendBody=blendBody;
    this.messageMergeBody=messageMergeBody;
    this.mailBody=mailBody;
  }

  /**
   * Copies every field into a fresh Builder so a changed message can be built from this one; this
   * message itself stays as it is.
   */
  @Override
  public Builder newBuilder() {
	    Builder builder = new Builder();
	    builder.msg_id = msg_id;
	    builder.type = type;
	    builder.from_jid = from_jid;
	    builder.to_jid = to_jid;
	    builder.content_type = content_type;
	    builder.text_body = text_body;
	    builder.image_body = image_body;
	    builder.audio_body = audio_body;
	    builder.video_body = video_body;
	    builder.location_body = location_body;
	    builder.visiting_card_body = visiting_card_body;
	    builder.dynamic_image_body = dynamic_image_body;
	    builder.multi_image_text_body = multi_image_text_body;
	    builder.menu_event_body = menu_event_body;
	    builder.hyper_text_body = hyper_text_body;
	    builder.webview_body = webview_body;
	    builder.template_body = template_body;
	    builder.image_text_body = image_text_body;
	    builder.retransmit_url_body = retransmit_url_body;
	    builder.life_insurance_order_committed_body = life_insurance_order_committed_body;
	    builder.life_insurance_congratulation_body = life_insurance_congratulation_body;
	    builder.life_insurance_advanced_body = life_insurance_advanced_body;
	    builder.customer_manager_chat_body=customer_manager_chat_body;
	    builder.customer_text_body=customer_text_body;
	    builder.customer_image_body=customer_image_body;
	    // copyOf gives the builder a list of its own that can be changed, so adding to
	    // builder.property, or redacting its elements in redact, leaves this message's list alone.
	    builder.property = Internal.copyOf("property", property);
	    builder.error_info = error_info;
	    builder.thirdPartyBody=thirdPartyBody;
	    builder.redPackageBody=redPackageBody;
	    builder.fileBody=fileBody;
	    builder.blendBody=blendBody;
	    builder.messageMergeBody=messageMergeBody;
	    builder.mailBody=mailBody;
	    // Carries the unknown bytes over so a rebuilt message re-encodes them; redact clears them
	    // again afterwards.
	    builder.addUnknownFields(unknownFields());
	    return builder;
  }

  /**
   * Value equality over the unknown bytes and every declared field, so two messages that differ
   * only in preserved unknown data are unequal.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    // instanceof is false for null, so equals(null) returns false without a separate check.
    if (!(other instanceof ChatMessage)) return false;
    ChatMessage o = (ChatMessage) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(msg_id, o.msg_id)
        && Internal.equals(type, o.type)
        && Internal.equals(from_jid, o.from_jid)
        && Internal.equals(to_jid, o.to_jid)
        && Internal.equals(content_type, o.content_type)
        && Internal.equals(text_body, o.text_body)
        && Internal.equals(image_body, o.image_body)
        && Internal.equals(audio_body, o.audio_body)
        && Internal.equals(video_body, o.video_body)
        && Internal.equals(location_body, o.location_body)
        && Internal.equals(visiting_card_body, o.visiting_card_body)
        && Internal.equals(dynamic_image_body, o.dynamic_image_body)
        && Internal.equals(multi_image_text_body, o.multi_image_text_body)
        && Internal.equals(menu_event_body, o.menu_event_body)
        && Internal.equals(hyper_text_body, o.hyper_text_body)
        && Internal.equals(webview_body, o.webview_body)
        && Internal.equals(template_body, o.template_body)
        && Internal.equals(image_text_body, o.image_text_body)
        && Internal.equals(retransmit_url_body, o.retransmit_url_body)
        && Internal.equals(life_insurance_order_committed_body, o.life_insurance_order_committed_body)
        && Internal.equals(life_insurance_congratulation_body, o.life_insurance_congratulation_body)
        && Internal.equals(life_insurance_advanced_body, o.life_insurance_advanced_body)
        && Internal.equals(customer_manager_chat_body, o.customer_manager_chat_body)
        && Internal.equals(customer_text_body, o.customer_text_body)
        && Internal.equals(customer_image_body, o.customer_image_body)
        && Internal.equals(property, o.property)
        && Internal.equals(error_info, o.error_info)
        && Internal.equals(thirdPartyBody, o.thirdPartyBody)
        && Internal.equals(redPackageBody, o.redPackageBody)
        && Internal.equals(fileBody, o.fileBody)
        && Internal.equals(blendBody, o.blendBody)
        && Internal.equals(messageMergeBody, o.messageMergeBody)
        && Internal.equals(mailBody, o.mailBody);
  }

  /**
   * Computes the hash lazily and caches it in the inherited hashCode field, where 0 means not yet
   * computed; a message whose hash really is 0 recomputes on every call, which gives the same
   * answer because all fields are final.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Seeds with the unknown bytes, then folds in each field as result*37 + fieldHash in tag
      // order, with null counting as 0. If the unknown bytes hash to u and msg_id is "a" (hash
      // 97), this step and the next give u*37+97; a null type then makes it (u*37+97)*37. Int
      // overflow simply wraps.
      result = unknownFields().hashCode();
      result = result * 37 + (msg_id != null ? msg_id.hashCode() : 0);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (from_jid != null ? from_jid.hashCode() : 0);
      result = result * 37 + (to_jid != null ? to_jid.hashCode() : 0);
      result = result * 37 + (content_type != null ? content_type.hashCode() : 0);
      result = result * 37 + (text_body != null ? text_body.hashCode() : 0);
      result = result * 37 + (image_body != null ? image_body.hashCode() : 0);
      result = result * 37 + (audio_body != null ? audio_body.hashCode() : 0);
      result = result * 37 + (video_body != null ? video_body.hashCode() : 0);
      result = result * 37 + (location_body != null ? location_body.hashCode() : 0);
      result = result * 37 + (visiting_card_body != null ? visiting_card_body.hashCode() : 0);
      result = result * 37 + (dynamic_image_body != null ? dynamic_image_body.hashCode() : 0);
      result = result * 37 + (multi_image_text_body != null ? multi_image_text_body.hashCode() : 0);
      result = result * 37 + (menu_event_body != null ? menu_event_body.hashCode() : 0);
      result = result * 37 + (hyper_text_body != null ? hyper_text_body.hashCode() : 0);
      result = result * 37 + (webview_body != null ? webview_body.hashCode() : 0);
      result = result * 37 + (template_body != null ? template_body.hashCode() : 0);
      result = result * 37 + (image_text_body != null ? image_text_body.hashCode() : 0);
      result = result * 37 + (retransmit_url_body != null ? retransmit_url_body.hashCode() : 0);
      result = result * 37 + (life_insurance_order_committed_body != null ? life_insurance_order_committed_body.hashCode() : 0);
      result = result * 37 + (life_insurance_congratulation_body != null ? life_insurance_congratulation_body.hashCode() : 0);
      result = result * 37 + (life_insurance_advanced_body != null ? life_insurance_advanced_body.hashCode() : 0);
      result = result * 37 + (customer_manager_chat_body != null ? customer_manager_chat_body.hashCode() : 0);
      result = result * 37 + (customer_text_body!= null ? customer_text_body.hashCode() : 0);
      result = result * 37 + (customer_image_body!= null ? customer_image_body.hashCode() : 0);
      // Null would count as 1 here, but the constructor always stores a list, so the list's own
      // hash is used; an empty list also hashes to 1 under the List contract.
      result = result * 37 + (property != null ? property.hashCode() : 1);
      result = result * 37 + (error_info != null ? error_info.hashCode() : 0);
      result = result * 37 + (thirdPartyBody != null ? thirdPartyBody.hashCode() : 0);
      result = result * 37 + (redPackageBody != null ? redPackageBody.hashCode() : 0);
      result = result * 37 + (fileBody != null ? fileBody.hashCode() : 0);
      result = result * 37 + (blendBody != null ? blendBody.hashCode() : 0);
      result = result * 37 + (messageMergeBody != null ? messageMergeBody.hashCode() : 0);
      result = result * 37 + (mailBody != null ? mailBody.hashCode() : 0);
      
      // Concurrent first calls may each compute the value, but they store the same number, so the
      // unsynchronised write is harmless.
      hashCode = result;
    }
    return result;
  }

  
  /**
   * Writes the whole message as one protobuf byte array and ignores flags; CREATOR reads it back
   * with createByteArray.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
      dest.writeByteArray(ADAPTER.encode(this));
  }

  @Override
  public int describeContents() {
      // Returns 0 because only bytes are written, no file descriptors.
      return 0;
  }
  
  /**
   * Lists only non-null fields; every part starts with ", " and the final replace swaps the first
   * two characters for the "ChatMessage{" prefix.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (msg_id != null) builder.append(", msg_id=").append(msg_id);
    if (type != null) builder.append(", type=").append(type);
    if (from_jid != null) builder.append(", from_jid=").append(from_jid);
    if (to_jid != null) builder.append(", to_jid=").append(to_jid);
    if (content_type != null) builder.append(", content_type=").append(content_type);
    if (text_body != null) builder.append(", text_body=").append(text_body);
    if (image_body != null) builder.append(", image_body=").append(image_body);
    if (audio_body != null) builder.append(", audio_body=").append(audio_body);
    if (video_body != null) builder.append(", video_body=").append(video_body);
    if (location_body != null) builder.append(", location_body=").append(location_body);
    if (visiting_card_body != null) builder.append(", visiting_card_body=").append(visiting_card_body);
    if (dynamic_image_body != null) builder.append(", dynamic_image_body=").append(dynamic_image_body);
    if (multi_image_text_body != null) builder.append(", multi_image_text_body=").append(multi_image_text_body);
    if (menu_event_body != null) builder.append(", menu_event_body=").append(menu_event_body);
    if (hyper_text_body != null) builder.append(", hyper_text_body=").append(hyper_text_body);
    if (webview_body != null) builder.append(", webview_body=").append(webview_body);
    if (template_body != null) builder.append(", template_body=").append(template_body);
    if (image_text_body != null) builder.append(", image_text_body=").append(image_text_body);
    if (retransmit_url_body != null) builder.append(", retransmit_url_body=").append(retransmit_url_body);
    if (life_insurance_order_committed_body != null) builder.append(", life_insurance_order_committed_body=").append(life_insurance_order_committed_body);
    if (life_insurance_congratulation_body != null) builder.append(", life_insurance_congratulation_body=").append(life_insurance_congratulation_body);
    if (life_insurance_advanced_body != null) builder.append(", life_insurance_advanced_body=").append(life_insurance_advanced_body);
    if (customer_manager_chat_body != null) builder.append(", customer_manager_chat_body=").append(customer_manager_chat_body);
    if (customer_text_body != null) builder.append(", customer_text_body=").append(customer_text_body);
    if (customer_image_body != null) builder.append(", customer_image_body=").append(customer_image_body);
    // property is always present after construction, so this part is always appended, even as
    // "property=[]".
    if (property != null) builder.append(", property=").append(property);
    if (error_info != null) builder.append(", error_info=").append(error_info);
    if(thirdPartyBody!=null) builder.append(", thirdPartyBody=").append(thirdPartyBody);
    if(redPackageBody!=null) builder.append(", redPackageBody=").append(redPackageBody);
    if(fileBody!=null) builder.append(", fileBody=").append(fileBody);
    if(blendBody!=null) builder.append(", blendBody=").append(blendBody);
    if(messageMergeBody!=null) builder.append(", messageMergeBody=").append(messageMergeBody);
    if(mailBody!=null) builder.append(", mailBody=").append(mailBody);
    // Relies on at least one part having been appended, which the always-present property part
    // guarantees. For msg_id "x" and type chat with nothing else set, the result is
    // "ChatMessage{msg_id=x, type=chat, property=[]}".
    return builder.replace(0, 2, "ChatMessage{").append('}').toString();
  }
  
  /**
   * Builder with public fields; decode and redact write to them directly or through setters that
   * return this for chaining. Only the property setter validates its argument, and only build()
   * checks for a missing msg_id.
   */
  public static final class Builder extends Message.Builder<ChatMessage, Builder> {
    public String msg_id;

    public ChatMessage.Type type;

    public Jid from_jid;

    public Jid to_jid;

    public ChatMessage.ContentType content_type;

    public TextBody text_body;

    public ImageBody image_body;

    public AudioBody audio_body;

    public VideoBody video_body;

    public LocationBody location_body;

    public VisitingCardBody visiting_card_body;

    public DynamicImageBody dynamic_image_body;

    public MultiImageTextBody multi_image_text_body;

    public MenuEventBody menu_event_body;

    public HyperTextBody hyper_text_body;

    public WebviewBody webview_body;

    public TemplateBody template_body;

    public ImageTextBody image_text_body;

    public RetransmitUrlBody retransmit_url_body;

    public LifeInsuranceOrderCommittedBody life_insurance_order_committed_body;

    public LifeInsuranceCongratulationBody life_insurance_congratulation_body;

    public LifeInsuranceAdvancedBody life_insurance_advanced_body;

    public CustomerManagerChatBody customer_manager_chat_body;
    
    public CustomerTextBody customer_text_body;
    
    public CustomerImageBody customer_image_body;
    
    public List<Property> property;

    public Error error_info;
    
    public ThirdPartyBody thirdPartyBody;
    
    public RedPackageBody redPackageBody;
    
    public FileBody fileBody;
    
    public BlendBody blendBody;
    
    public MessageMergeBody messageMergeBody;
    
    public MailBody mailBody;
    
    /**
     * Starts property as an empty list that can grow, because decode adds elements to it one at a
     * time without calling the setter.
     */
    public Builder() {
      property = Internal.newMutableList();
    }

    /**
     * Accepts null; a missing id is caught only when build() runs.
     */
    public Builder msg_id(String msg_id) {
      this.msg_id = msg_id;
      return this;
    }

    public Builder type(ChatMessage.Type type) {
      this.type = type;
      return this;
    }

    public Builder from_jid(Jid from_jid) {
      this.from_jid = from_jid;
      return this;
    }

    public Builder to_jid(Jid to_jid) {
      this.to_jid = to_jid;
      return this;
    }

    public Builder content_type(ChatMessage.ContentType content_type) {
      this.content_type = content_type;
      return this;
    }

    public Builder text_body(TextBody text_body) {
      this.text_body = text_body;
      return this;
    }

    public Builder image_body(ImageBody image_body) {
      this.image_body = image_body;
      return this;
    }

    public Builder audio_body(AudioBody audio_body) {
      this.audio_body = audio_body;
      return this;
    }

    public Builder video_body(VideoBody video_body) {
      this.video_body = video_body;
      return this;
    }

    public Builder location_body(LocationBody location_body) {
      this.location_body = location_body;
      return this;
    }

    public Builder visiting_card_body(VisitingCardBody visiting_card_body) {
      this.visiting_card_body = visiting_card_body;
      return this;
    }

    public Builder dynamic_image_body(DynamicImageBody dynamic_image_body) {
      this.dynamic_image_body = dynamic_image_body;
      return this;
    }

    public Builder multi_image_text_body(MultiImageTextBody multi_image_text_body) {
      this.multi_image_text_body = multi_image_text_body;
      return this;
    }

    public Builder menu_event_body(MenuEventBody menu_event_body) {
      this.menu_event_body = menu_event_body;
      return this;
    }

    public Builder hyper_text_body(HyperTextBody hyper_text_body) {
      this.hyper_text_body = hyper_text_body;
      return this;
    }

    public Builder webview_body(WebviewBody webview_body) {
      this.webview_body = webview_body;
      return this;
    }

    public Builder template_body(TemplateBody template_body) {
      this.template_body = template_body;
      return this;
    }

    public Builder image_text_body(ImageTextBody image_text_body) {
      this.image_text_body = image_text_body;
      return this;
    }

    public Builder retransmit_url_body(RetransmitUrlBody retransmit_url_body) {
      this.retransmit_url_body = retransmit_url_body;
      return this;
    }

    public Builder life_insurance_order_committed_body(LifeInsuranceOrderCommittedBody life_insurance_order_committed_body) {
      this.life_insurance_order_committed_body = life_insurance_order_committed_body;
      return this;
    }

    public Builder life_insurance_congratulation_body(LifeInsuranceCongratulationBody life_insurance_congratulation_body) {
      this.life_insurance_congratulation_body = life_insurance_congratulation_body;
      return this;
    }

    public Builder life_insurance_advanced_body(LifeInsuranceAdvancedBody life_insurance_advanced_body) {
      this.life_insurance_advanced_body = life_insurance_advanced_body;
      return this;
    }

    public Builder customer_manager_chat_body(CustomerManagerChatBody customer_manager_chat_body) {
      this.customer_manager_chat_body = customer_manager_chat_body;
      return this;
    }
    
    public Builder customer_text_body(CustomerTextBody customer_text_body) {
        this.customer_text_body = customer_text_body;
        return this;
      }
    
    public Builder customer_image_body(CustomerImageBody customer_image_body) {
        this.customer_image_body = customer_image_body;
        return this;
      }
    
    /**
     * Replaces the list wholesale after checking that no element is null.
     */
    public Builder property(List<Property> property) {
      Internal.checkElementsNotNull(property);
      // The caller's list object itself is stored, so changes the caller makes to it before
      // build() show up in the built message.
      this.property = property;
      return this;
    }

    public Builder error_info(Error error_info) {
      this.error_info = error_info;
      return this;
    }
    
    public Builder thirdPartyBody(ThirdPartyBody thirdPartyBody){
    	this.thirdPartyBody = thirdPartyBody;
    	return this;
    }
    
    public Builder redPackageBody(RedPackageBody redPackageBody){
    	this.redPackageBody = redPackageBody;
    	return this;
    }
    
    public Builder fileBody(FileBody fileBody){
    	this.fileBody = fileBody;
    	return this;
    }
    
    public Builder blendBody(BlendBody blendBody){
    	this.blendBody = blendBody;
    	return this;
    }
    
    public Builder messageMergeBody(MessageMergeBody messageMergeBody){
    	this.messageMergeBody = messageMergeBody;
    	return this;
    }
    
    public Builder mailBody(MailBody mailBody){
    	this.mailBody = mailBody;
    	return this;
    }
    
    /**
     * The only check on required data: without msg_id, the exception made by missingRequiredFields
     * is thrown, so decoding bytes that lack tag 1 fails here too. Every other field passes
     * through as it is, nulls included.
     */
    @Override
    public ChatMessage build() {
      if (msg_id == null) {
        throw Internal.missingRequiredFields(msg_id, "msg_id");
      }
      // buildUnknownFields collects whatever addUnknownField and addUnknownFields gathered, such
      // as raw tags from decode or bytes copied by newBuilder.
      return new ChatMessage(msg_id, type, from_jid, to_jid, content_type, text_body, image_body, audio_body, video_body, location_body, visiting_card_body, dynamic_image_body, multi_image_text_body, menu_event_body, hyper_text_body, webview_body, template_body, image_text_body, retransmit_url_body, life_insurance_order_committed_body, life_insurance_congratulation_body, life_insurance_advanced_body, customer_manager_chat_body, customer_text_body, customer_image_body, property, error_info, thirdPartyBody, redPackageBody,fileBody,blendBody,messageMergeBody,mailBody, buildUnknownFields());
    }
  }

  /**
   * Protobuf codec for ChatMessage. Its four overrides must list the same fields with the same
   * tags and adapters, and encodedSize must agree byte for byte with encode, or any writer that
   * sizes a message before writing it produces corrupt output.
   */
  private static final class ProtoAdapter_ChatMessage extends ProtoAdapter<ChatMessage> {
    ProtoAdapter_ChatMessage() {
      // LENGTH_DELIMITED: when this message is nested inside another, it is written as a length
      // prefix followed by these bytes.
      super(FieldEncoding.LENGTH_DELIMITED, ChatMessage.class);
    }

    @Override
    public int encodedSize(ChatMessage value) {
      // Sum of each present field's tagged size: msg_id is always counted, the repeated property
      // contributes one tagged entry per element (zero for an empty list), and the unknown bytes
      // are added at their raw length.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.msg_id)
          + (value.type != null ? ChatMessage.Type.ADAPTER.encodedSizeWithTag(2, value.type) : 0)
          + (value.from_jid != null ? Jid.ADAPTER.encodedSizeWithTag(3, value.from_jid) : 0)
          + (value.to_jid != null ? Jid.ADAPTER.encodedSizeWithTag(4, value.to_jid) : 0)
          + (value.content_type != null ? ChatMessage.ContentType.ADAPTER.encodedSizeWithTag(5, value.content_type) : 0)
          + (value.text_body != null ? TextBody.ADAPTER.encodedSizeWithTag(6, value.text_body) : 0)
          + (value.image_body != null ? ImageBody.ADAPTER.encodedSizeWithTag(7, value.image_body) : 0)
          + (value.audio_body != null ? AudioBody.ADAPTER.encodedSizeWithTag(8, value.audio_body) : 0)
          + (value.video_body != null ? VideoBody.ADAPTER.encodedSizeWithTag(9, value.video_body) : 0)
          + (value.location_body != null ? LocationBody.ADAPTER.encodedSizeWithTag(10, value.location_body) : 0)
          + (value.visiting_card_body != null ? VisitingCardBody.ADAPTER.encodedSizeWithTag(11, value.visiting_card_body) : 0)
          + (value.dynamic_image_body != null ? DynamicImageBody.ADAPTER.encodedSizeWithTag(12, value.dynamic_image_body) : 0)
          + (value.multi_image_text_body != null ? MultiImageTextBody.ADAPTER.encodedSizeWithTag(13, value.multi_image_text_body) : 0)
          + (value.menu_event_body != null ? MenuEventBody.ADAPTER.encodedSizeWithTag(14, value.menu_event_body) : 0)
          + (value.hyper_text_body != null ? HyperTextBody.ADAPTER.encodedSizeWithTag(15, value.hyper_text_body) : 0)
          + (value.webview_body != null ? WebviewBody.ADAPTER.encodedSizeWithTag(16, value.webview_body) : 0)
          + (value.template_body != null ? TemplateBody.ADAPTER.encodedSizeWithTag(17, value.template_body) : 0)
          + (value.image_text_body != null ? ImageTextBody.ADAPTER.encodedSizeWithTag(18, value.image_text_body) : 0)
          + (value.retransmit_url_body != null ? RetransmitUrlBody.ADAPTER.encodedSizeWithTag(19, value.retransmit_url_body) : 0)
          + (value.life_insurance_order_committed_body != null ? LifeInsuranceOrderCommittedBody.ADAPTER.encodedSizeWithTag(20, value.life_insurance_order_committed_body) : 0)
          + (value.life_insurance_congratulation_body != null ? LifeInsuranceCongratulationBody.ADAPTER.encodedSizeWithTag(21, value.life_insurance_congratulation_body) : 0)
          + (value.life_insurance_advanced_body != null ? LifeInsuranceAdvancedBody.ADAPTER.encodedSizeWithTag(22, value.life_insurance_advanced_body) : 0)
          + (value.customer_manager_chat_body != null ? CustomerManagerChatBody.ADAPTER.encodedSizeWithTag(23, value.customer_manager_chat_body) : 0) 
          + (value.customer_text_body != null ? CustomerTextBody.ADAPTER.encodedSizeWithTag(24, value.customer_text_body) : 0)
          + (value.customer_image_body != null ? CustomerImageBody.ADAPTER.encodedSizeWithTag(25, value.customer_image_body) : 0)
          + Property.ADAPTER.asRepeated().encodedSizeWithTag(26, value.property)
          + (value.error_info != null ? Error.ADAPTER.encodedSizeWithTag(27, value.error_info) : 0)
          + (value.thirdPartyBody != null ? ThirdPartyBody.ADAPTER.encodedSizeWithTag(28, value.thirdPartyBody) : 0)
          + (value.redPackageBody != null ? RedPackageBody.ADAPTER.encodedSizeWithTag(29, value.redPackageBody) : 0)
          + (value.fileBody != null ? FileBody.ADAPTER.encodedSizeWithTag(30, value.fileBody) : 0)
          + (value.blendBody != null ? BlendBody.ADAPTER.encodedSizeWithTag(31, value.blendBody) : 0)
          + (value.messageMergeBody != null ? MessageMergeBody.ADAPTER.encodedSizeWithTag(32, value.messageMergeBody) : 0)
          + (value.mailBody != null ? MailBody.ADAPTER.encodedSizeWithTag(33, value.mailBody) : 0)
          + value.unknownFields().size();
    }

    /**
     * Writes fields in ascending tag order, skipping nulls, then appends the unknown bytes so
     * fields this class does not know survive a decode and encode round trip.
     */
    @Override
    public void encode(ProtoWriter writer, ChatMessage value) throws IOException {
      // No null check, in line with msg_id's required status; build() ensures a value for messages
      // made through Builder.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msg_id);
      if (value.type != null) ChatMessage.Type.ADAPTER.encodeWithTag(writer, 2, value.type);
      if (value.from_jid != null) Jid.ADAPTER.encodeWithTag(writer, 3, value.from_jid);
      if (value.to_jid != null) Jid.ADAPTER.encodeWithTag(writer, 4, value.to_jid);
      if (value.content_type != null) ChatMessage.ContentType.ADAPTER.encodeWithTag(writer, 5, value.content_type);
      if (value.text_body != null) TextBody.ADAPTER.encodeWithTag(writer, 6, value.text_body);
      if (value.image_body != null) ImageBody.ADAPTER.encodeWithTag(writer, 7, value.image_body);
      if (value.audio_body != null) AudioBody.ADAPTER.encodeWithTag(writer, 8, value.audio_body);
      if (value.video_body != null) VideoBody.ADAPTER.encodeWithTag(writer, 9, value.video_body);
      if (value.location_body != null) LocationBody.ADAPTER.encodeWithTag(writer, 10, value.location_body);
      if (value.visiting_card_body != null) VisitingCardBody.ADAPTER.encodeWithTag(writer, 11, value.visiting_card_body);
      if (value.dynamic_image_body != null) DynamicImageBody.ADAPTER.encodeWithTag(writer, 12, value.dynamic_image_body);
      if (value.multi_image_text_body != null) MultiImageTextBody.ADAPTER.encodeWithTag(writer, 13, value.multi_image_text_body);
      if (value.menu_event_body != null) MenuEventBody.ADAPTER.encodeWithTag(writer, 14, value.menu_event_body);
      if (value.hyper_text_body != null) HyperTextBody.ADAPTER.encodeWithTag(writer, 15, value.hyper_text_body);
      if (value.webview_body != null) WebviewBody.ADAPTER.encodeWithTag(writer, 16, value.webview_body);
      if (value.template_body != null) TemplateBody.ADAPTER.encodeWithTag(writer, 17, value.template_body);
      if (value.image_text_body != null) ImageTextBody.ADAPTER.encodeWithTag(writer, 18, value.image_text_body);
      if (value.retransmit_url_body != null) RetransmitUrlBody.ADAPTER.encodeWithTag(writer, 19, value.retransmit_url_body);
      if (value.life_insurance_order_committed_body != null) LifeInsuranceOrderCommittedBody.ADAPTER.encodeWithTag(writer, 20, value.life_insurance_order_committed_body);
      if (value.life_insurance_congratulation_body != null) LifeInsuranceCongratulationBody.ADAPTER.encodeWithTag(writer, 21, value.life_insurance_congratulation_body);
      if (value.life_insurance_advanced_body != null) LifeInsuranceAdvancedBody.ADAPTER.encodeWithTag(writer, 22, value.life_insurance_advanced_body);
      if (value.customer_manager_chat_body != null) CustomerManagerChatBody.ADAPTER.encodeWithTag(writer, 23, value.customer_manager_chat_body);
      if (value.customer_text_body != null) CustomerTextBody.ADAPTER.encodeWithTag(writer, 24, value.customer_text_body);
      if (value.customer_image_body != null) CustomerImageBody.ADAPTER.encodeWithTag(writer, 25, value.customer_image_body);
      // The guard passes for any constructed message, since property is always a list; an empty
      // list writes nothing.
      if (value.property != null) {
    	  Property.ADAPTER.asRepeated().encodeWithTag(writer, 26, value.property);
      }
      if (value.error_info != null) Error.ADAPTER.encodeWithTag(writer, 27, value.error_info);
      if (value.thirdPartyBody != null) ThirdPartyBody.ADAPTER.encodeWithTag(writer, 28, value.thirdPartyBody);
      if (value.redPackageBody != null) RedPackageBody.ADAPTER.encodeWithTag(writer, 29, value.redPackageBody);
      if (value.fileBody != null) FileBody.ADAPTER.encodeWithTag(writer, 30, value.fileBody);
      if (value.blendBody != null) BlendBody.ADAPTER.encodeWithTag(writer, 31, value.blendBody);
      if (value.messageMergeBody != null) MessageMergeBody.ADAPTER.encodeWithTag(writer, 32, value.messageMergeBody);
      if (value.mailBody != null) MailBody.ADAPTER.encodeWithTag(writer, 33, value.mailBody);
      // Unknown fields always go last, after every known tag, whatever their own tag numbers.
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Reads tag and value pairs until nextTag reports -1, routing each to the matching builder
     * setter, then builds. Tags may arrive in any order, and a singular tag that appears twice
     * keeps its last value.
     */
    @Override
    public ChatMessage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed to endMessage once the loop finishes, closing
      // this message's scope in the reader.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.msg_id(ProtoAdapter.STRING.decode(reader)); break;
          // For a number outside Type's constants the enum adapter throws
          // EnumConstantNotFoundException; the number is kept as an unknown varint under tag 2, so
          // type stays null but re-encoding still writes the original value. A type value of 7
          // leaves type null and keeps (2, 7) among the unknown fields.
          case 2: {
            try {
              builder.type(ChatMessage.Type.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 3: builder.from_jid(Jid.ADAPTER.decode(reader)); break;
          case 4: builder.to_jid(Jid.ADAPTER.decode(reader)); break;
          // Same handling for content_type: a value such as 18, past LIFE_INSURANCE_ADVANCED_CD
          // (17), leaves content_type null and is kept under tag 5 as an unknown varint.
          case 5: {
            try {
              builder.content_type(ChatMessage.ContentType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 6: builder.text_body(TextBody.ADAPTER.decode(reader)); break;
          case 7: builder.image_body(ImageBody.ADAPTER.decode(reader)); break;
          case 8: builder.audio_body(AudioBody.ADAPTER.decode(reader)); break;
          case 9: builder.video_body(VideoBody.ADAPTER.decode(reader)); break;
          case 10: builder.location_body(LocationBody.ADAPTER.decode(reader)); break;
          case 11: builder.visiting_card_body(VisitingCardBody.ADAPTER.decode(reader)); break;
          case 12: builder.dynamic_image_body(DynamicImageBody.ADAPTER.decode(reader)); break;
          case 13: builder.multi_image_text_body(MultiImageTextBody.ADAPTER.decode(reader)); break;
          case 14: builder.menu_event_body(MenuEventBody.ADAPTER.decode(reader)); break;
          case 15: builder.hyper_text_body(HyperTextBody.ADAPTER.decode(reader)); break;
          case 16: builder.webview_body(WebviewBody.ADAPTER.decode(reader)); break;
          case 17: builder.template_body(TemplateBody.ADAPTER.decode(reader)); break;
          case 18: builder.image_text_body(ImageTextBody.ADAPTER.decode(reader)); break;
          case 19: builder.retransmit_url_body(RetransmitUrlBody.ADAPTER.decode(reader)); break;
          case 20: builder.life_insurance_order_committed_body(LifeInsuranceOrderCommittedBody.ADAPTER.decode(reader)); break;
          case 21: builder.life_insurance_congratulation_body(LifeInsuranceCongratulationBody.ADAPTER.decode(reader)); break;
          case 22: builder.life_insurance_advanced_body(LifeInsuranceAdvancedBody.ADAPTER.decode(reader)); break;
          case 23: builder.customer_manager_chat_body(CustomerManagerChatBody.ADAPTER.decode(reader));break;
          case 24: builder.customer_text_body(CustomerTextBody.ADAPTER.decode(reader));break;
          case 25: builder.customer_image_body(CustomerImageBody.ADAPTER.decode(reader));break;
          // Appends rather than replaces, using the list the Builder constructor created; three
          // tag-26 records give a three-element list.
          case 26: builder.property.add(Property.ADAPTER.decode(reader)); break;
          case 27: builder.error_info(Error.ADAPTER.decode(reader)); break;
          case 28: builder.thirdPartyBody(ThirdPartyBody.ADAPTER.decode(reader));break;
          case 29: builder.redPackageBody(RedPackageBody.ADAPTER.decode(reader));break;
          case 30: builder.fileBody(FileBody.ADAPTER.decode(reader));break; 
          case 31: builder.blendBody(BlendBody.ADAPTER.decode(reader));break; 
          case 32: builder.messageMergeBody(MessageMergeBody.ADAPTER.decode(reader));break; 
          case 33: builder.mailBody(MailBody.ADAPTER.decode(reader));break; 
          // Any other tag, such as 34, is read with the wire encoding found in the stream and
          // stored raw so encode writes it back unchanged.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Must come after the loop, closing the scope opened by beginMessage before the builder is
      // finished.
      reader.endMessage(token);
      // Throws if tag 1 never appeared; any other absent field stays null and property stays
      // empty.
      return builder.build();
    }

    /**
     * Returns a copy in which every nested message is passed through its own adapter's redact;
     * msg_id, type and content_type are kept as they are and unknown fields are dropped.
     */
    @Override
    public ChatMessage redact(ChatMessage value) {
      // Works on a builder copy, so the message passed in is not changed.
      Builder builder = value.newBuilder();
      if (builder.from_jid != null) builder.from_jid = Jid.ADAPTER.redact(builder.from_jid);
      if (builder.to_jid != null) builder.to_jid = Jid.ADAPTER.redact(builder.to_jid);
      if (builder.text_body != null) builder.text_body = TextBody.ADAPTER.redact(builder.text_body);
      if (builder.image_body != null) builder.image_body = ImageBody.ADAPTER.redact(builder.image_body);
      if (builder.audio_body != null) builder.audio_body = AudioBody.ADAPTER.redact(builder.audio_body);
      if (builder.video_body != null) builder.video_body = VideoBody.ADAPTER.redact(builder.video_body);
      if (builder.location_body != null) builder.location_body = LocationBody.ADAPTER.redact(builder.location_body);
      if (builder.visiting_card_body != null) builder.visiting_card_body = VisitingCardBody.ADAPTER.redact(builder.visiting_card_body);
      if (builder.dynamic_image_body != null) builder.dynamic_image_body = DynamicImageBody.ADAPTER.redact(builder.dynamic_image_body);
      if (builder.multi_image_text_body != null) builder.multi_image_text_body = MultiImageTextBody.ADAPTER.redact(builder.multi_image_text_body);
      if (builder.menu_event_body != null) builder.menu_event_body = MenuEventBody.ADAPTER.redact(builder.menu_event_body);
      if (builder.hyper_text_body != null) builder.hyper_text_body = HyperTextBody.ADAPTER.redact(builder.hyper_text_body);
      if (builder.webview_body != null) builder.webview_body = WebviewBody.ADAPTER.redact(builder.webview_body);
      if (builder.template_body != null) builder.template_body = TemplateBody.ADAPTER.redact(builder.template_body);
      if (builder.image_text_body != null) builder.image_text_body = ImageTextBody.ADAPTER.redact(builder.image_text_body);
      if (builder.retransmit_url_body != null) builder.retransmit_url_body = RetransmitUrlBody.ADAPTER.redact(builder.retransmit_url_body);
      if (builder.life_insurance_order_committed_body != null) builder.life_insurance_order_committed_body = LifeInsuranceOrderCommittedBody.ADAPTER.redact(builder.life_insurance_order_committed_body);
      if (builder.life_insurance_congratulation_body != null) builder.life_insurance_congratulation_body = LifeInsuranceCongratulationBody.ADAPTER.redact(builder.life_insurance_congratulation_body);
      if (builder.life_insurance_advanced_body != null) builder.life_insurance_advanced_body = LifeInsuranceAdvancedBody.ADAPTER.redact(builder.life_insurance_advanced_body);
      if (builder.customer_manager_chat_body != null) builder.customer_manager_chat_body = CustomerManagerChatBody.ADAPTER.redact(builder.customer_manager_chat_body);
      if (builder.customer_text_body != null) builder.customer_text_body = CustomerTextBody.ADAPTER.redact(builder.customer_text_body);
      if (builder.customer_image_body != null) builder.customer_image_body = CustomerImageBody.ADAPTER.redact(builder.customer_image_body);
      // Redacts the property elements in place in the builder's list, which newBuilder made
      // separate from the original message's list.
      Internal.redactElements(builder.property, Property.ADAPTER);
      if (builder.error_info != null) builder.error_info = Error.ADAPTER.redact(builder.error_info);
      if (builder.thirdPartyBody != null) builder.thirdPartyBody = ThirdPartyBody.ADAPTER.redact(builder.thirdPartyBody);
      if (builder.redPackageBody != null) builder.redPackageBody = RedPackageBody.ADAPTER.redact(builder.redPackageBody);
      if (builder.fileBody != null) builder.fileBody = FileBody.ADAPTER.redact(builder.fileBody);
      if (builder.blendBody != null) builder.blendBody = BlendBody.ADAPTER.redact(builder.blendBody);
      if (builder.messageMergeBody != null) builder.messageMergeBody = MessageMergeBody.ADAPTER.redact(builder.messageMergeBody);
      if (builder.mailBody != null) builder.mailBody = MailBody.ADAPTER.redact(builder.mailBody);
      // Unknown bytes are dropped because they cannot be passed through any adapter's redact.
      builder.clearUnknownFields();
      // Needs msg_id, which newBuilder copied, so this succeeds for any message that itself came
      // from build().
      return builder.build();
    }
  }

  /**
   * chat\groupchat\error
   */
  public enum Type implements WireEnum {
    /**
     * The numbers are the wire values: chat 0, groupchat 1, error 2. Renumbering would change how
     * already-encoded messages decode.
     */
    chat(0),

    groupchat(1),

    error(2);

    /**
     * Enum codec that writes getValue() as a varint; for unknown numbers it throws the
     * EnumConstantNotFoundException that decode catches.
     */
    public static final ProtoAdapter<ChatMessage.Type> ADAPTER = ProtoAdapter.newEnumAdapter(ChatMessage.Type.class);

    /**
     * Wire number, fixed at construction and returned by getValue.
     */
    private final int value;

    Type(int value) {
      this.value = value;
    }

    /**
     * Maps a wire number to its constant; anything other than 0 to 2 gives null, so fromValue(5)
     * is null.
     */
    public static ChatMessage.Type fromValue(int value) {
      switch (value) {
        case 0: return chat;
        case 1: return groupchat;
        case 2: return error;
        default: return null;
      }
    }
    
    
    /**
     * Case-insensitive match on constant names, so "GroupChat" returns groupchat; null or
     * unmatched text returns null, since equalsIgnoreCase(null) is false.
     */
    public static ChatMessage.Type fromValue(String value) {
        if (chat.name().equalsIgnoreCase(value)) {
            return chat;
        } else if (groupchat.name().equalsIgnoreCase(value)) {
            return groupchat;
        } else if (error.name().equalsIgnoreCase(value)) {
            return error;
        } else {
            return null;
        }
      }

      /**
       * Returns the lowercase name for wire numbers 0 to 2 and null for anything else; each string
       * equals its constant's name.
       */
      public static String fromXmppValue(int value) {
        switch (value) {
          case 0: return "chat";
          case 1: return "groupchat";
          case 2: return "error";
          default: return null;
        }
      }

      /**
       * Text form of this constant: fromXmppValue on its own number, or the number in decimal when
       * that gives null.
       */
      public String getValueName() {
          String name = fromXmppValue(this.value);

          // Every Type number lies in 0 to 2, so the name branch is always taken here; groupchat
          // gives "groupchat".
          return (name != null) ? name : ("" + this.value);
        }
    
    /**
     * Number written to the wire for this constant.
     */
    @Override public int getValue() {
      return value;
    }
  }

  /**
   * Content kind of a message, with wire numbers 0 to 17 in declaration order.
   */
  public enum ContentType implements WireEnum {
    /**
     * Each constant's number is what goes on the wire; TEXT(0) through
     * LIFE_INSURANCE_ADVANCED_CD(17) form a range without gaps that fromValue(int) mirrors.
     */
    TEXT(0),

    IMAGE(1),

    AUDIO(2),

    VIDEO(3),

    LOCATION(4),

    VISITING_CARD(5),

    DYNAMIC_IMAGE(6),

    MULTI_IMAGETEXT(7),

    MENU_EVENT(8),

    HYPERTEXT(9),

    WEBVIEW(10),

    CRM_CD(11),

    TEMPLATE(12),

    IMAGETEXT(13),

    RETRANSMIT_URL(14),

    LIFE_INSURANCE_ORDER_COMMITTED_CD(15),

    LIFE_INSURANCE_CONGRATULATION_CD(16),

    LIFE_INSURANCE_ADVANCED_CD(17);

    /**
     * Enum codec for field 5; unknown numbers throw the exception that decode turns into an
     * unknown field.
     */
    public static final ProtoAdapter<ChatMessage.ContentType> ADAPTER = ProtoAdapter.newEnumAdapter(ChatMessage.ContentType.class);

    /**
     * Wire number, fixed at construction and returned by getValue.
     */
    private final int value;

    ContentType(int value) {
      this.value = value;
    }

    /**
     * Inverse of getValue for 0 to 17, so fromValue(9) is HYPERTEXT; any other number, negatives
     * included, gives null.
     */
    public static ChatMessage.ContentType fromValue(int value) {
      switch (value) {
        case 0: return TEXT;
        case 1: return IMAGE;
        case 2: return AUDIO;
        case 3: return VIDEO;
        case 4: return LOCATION;
        case 5: return VISITING_CARD;
        case 6: return DYNAMIC_IMAGE;
        case 7: return MULTI_IMAGETEXT;
        case 8: return MENU_EVENT;
        case 9: return HYPERTEXT;
        case 10: return WEBVIEW;
        case 11: return CRM_CD;
        case 12: return TEMPLATE;
        case 13: return IMAGETEXT;
        case 14: return RETRANSMIT_URL;
        case 15: return LIFE_INSURANCE_ORDER_COMMITTED_CD;
        case 16: return LIFE_INSURANCE_CONGRATULATION_CD;
        case 17: return LIFE_INSURANCE_ADVANCED_CD;
        default: return null;
      }
    }
    
    public static ChatMessage.ContentType fromValue(String value) {        
        return null;
      }

      public static String fromXmppValue(int value) {        
        return null;
      }

    /**
     * fromXmppValue returns null for every number, so this always falls back to the decimal value:
     * IMAGE gives "1" and LIFE_INSURANCE_ADVANCED_CD gives "17", unlike Type, whose getValueName
     * returns names.
     */
    public String getValueName() {
      String name = fromXmppValue(this.value);

      return (name != null) ? name : ("" + this.value);
    }
    /**
     * Number written to the wire for this constant.
     */
    @Override
	    public int getValue() {
      return value;
    }
  }
}
