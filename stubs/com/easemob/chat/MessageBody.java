// Stand-in for the Easemob 2.x SDK's MessageBody: the content of a chat message.
package com.easemob.chat;

public abstract class MessageBody {
}
