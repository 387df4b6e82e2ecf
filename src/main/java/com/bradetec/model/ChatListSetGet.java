/*
 * Holds one chat-list entry as fifteen string fields, each with a setter and no validation. Only
 * six fields have getters: conversation_id, user_to, customer_name, profile_image, last_message
 * and last_message_time. The rest, such as the sender and receiver ids and the seen and delete
 * flags, can be set, but other code reads them only through direct field access. Because the
 * fields have package access, only classes in this package can read them that way.
 */
package com.bradetec.model;

public class ChatListSetGet {

    /**
     * No access modifier, so classes in com.bradetec.model can read and write these fields without
     * the accessors.
     */
    String chat_id;
    String conversation_id;
    String sender_id;
    String receiver_id;
    String user_to;
    String message;
    String message_time;
    String sender_seen;
    String receiver_seen;
    String sender_delete;
    String receiver_delete;
    String customer_name;
    String profile_image;
    String last_message;
    String last_message_time;

    /**
     * Stored as given; nothing here checks that the ids or flags agree with one another.
     */
    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getUser_to() {
        return user_to;
    }

    public void setUser_to(String user_to) {
        this.user_to = user_to;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessage_time(String message_time) {
        this.message_time = message_time;
    }

    public void setSender_seen(String sender_seen) {
        this.sender_seen = sender_seen;
    }

    public void setReceiver_seen(String receiver_seen) {
        this.receiver_seen = receiver_seen;
    }

    public void setSender_delete(String sender_delete) {
        this.sender_delete = sender_delete;
    }

    public void setReceiver_delete(String receiver_delete) {
        this.receiver_delete = receiver_delete;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getLast_message() {
        return last_message;
    }

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    public String getLast_message_time() {
        return last_message_time;
    }

    public void setLast_message_time(String last_message_time) {
        this.last_message_time = last_message_time;
    }
}
