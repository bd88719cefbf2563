/*
 * Stores one outgoing message with updateMessage, then feeds two incoming chat messages through
 * the receive listener XmppServiceImpl keeps in a private field. Each one is wrapped as a chat
 * push inside a RenveLorMessage and round-tripped through bytes. The test then expects three
 * stored messages in the conversation, two of them new, and a conversation whose last content and
 * new-message count come from the incoming ones.
 */
package cn.renvelor.social;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.database.MessageDataBaseHelper;
import cn.renvelor.social.DataCenter.im.XmppServiceImpl;
import cn.renvelor.social.DataCenter.im.message.RenveLorIMConversation;
import cn.renvelor.social.DataCenter.im.message.RenveLorMessage;
import cn.renvelor.social.DataCenter.im.message.RenveLorMessageContent;
import cn.renvelor.social.DataCenter.im.message.SendIMPushContent;
import cn.renvelor.social.DataCenter.im.message.SendIMPushContentForChat;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

@RunWith(RobolectricTestRunner.class)
public class MessageDataBaseHelperTest {

	@Test
	public void receivedChatMessagesAreStoredInTheirConversationAndCountedUnread() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		XmppServiceImpl xmpp = XmppServiceImpl.getInstance(context, "test");
		long host = AccountManager.getInstance(context).getUserId();
		// The sender id varies with the clock, so reruns on the same database rarely reuse a
		// conversation.
		long sender = 40000 + System.nanoTime() % 10000;

		// one message sent to that user first: it is not unread
		SendIMPushContent sent = new SendIMPushContent();
		sent.setHostUserId(host);
		sent.setContent("hello");
		sent.setDirection(1);
		// Written before the incoming messages, so it counts toward the three stored but not
		// toward the two new.
		xmpp.updateMessage(sender, sent, 4);

		// Reflection reaches the private listener so messages can be delivered without a live
		// connection.
		Field field = XmppServiceImpl.class.getDeclaredField("receiveMessageListener");
		field.setAccessible(true);
		RongIMClient.OnReceiveMessageListener listener = (RongIMClient.OnReceiveMessageListener) field.get(xmpp);
		for (String text : new String[] {"hi", "there"}) {
			SendIMPushContentForChat chat = new SendIMPushContentForChat();
			chat.setContent(text);
			chat.setHostUserId(sender);
			chat.setHostUserNickName("小白");
			chat.setDirection(1);
			RenveLorMessageContent content = new RenveLorMessageContent();
			content.setPushModule("chat");
			content.setPushFunction("sendIMContent");
			content.setContent(JSON.toJSONString(chat));
			// Encoding to bytes and decoding back makes the listener parse the same wire form it
			// would receive.
			byte[] wire = new RenveLorMessage(JSON.toJSONString(content)).encode();
			// The sender id is both the message's target id and the chat content's host id, and
			// the asserts below expect both messages in the host and sender conversation.
			listener.onReceived(new Message(String.valueOf(sender), 1700000000000L, new RenveLorMessage(wire)), 0);
		}

		MessageDataBaseHelper helper = MessageDataBaseHelper.getHelper(context);
		assertEquals(3, helper.querySendIMPushContents(host, sender).size());
		assertEquals(2, helper.querySizeNewSendIMPushContents(host, sender));
		RenveLorIMConversation conversation = helper.queryConversation(host, sender);
		assertEquals("there", conversation.getLastChatContent().getContent());
		assertEquals("小白", conversation.getTargetUserNickName());
		assertEquals(2, conversation.getNewMsgCount());
	}
}
