/*
 * Holds the JSON body parsed by Gson from the send call: success and failure counts, a canonical
 * id count, a multicast id and a list of per-message results. Every field starts at its Java
 * default and is filled only from matching JSON keys.
 */
package com.daldato.firebasechat.rest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServerResponse {

    /**
     * These three fields are renamed. success and failure bind by their Java names, so renaming
     * those fields breaks parsing.
     */
    @SerializedName("canonical_ids")
    private int canonicalIds;

    @SerializedName("multicast_id")
    private String multicastId;

    /**
     * Bound to the JSON key results; stays null when the response has no such key.
     */
    @SerializedName("results")
    private List<Result> result;
    /**
     * Left at 0 when the key is missing from the JSON.
     */
    private int success;
    private int failure;

    public int getCanonicalIds() {
        return canonicalIds;
    }

    public int getFailure() {
        return failure;
    }

    public String getMulticastId() {
        return multicastId;
    }

    public List<Result> getResult() {
        return result;
    }

    public int getSuccess() {
        return success;
    }

    public void setCanonicalIds(int canonicalIds) {
        this.canonicalIds = canonicalIds;
    }

    public void setFailure(int failure) {
        this.failure = failure;
    }

    public void setMulticastId(String multicastId) {
        this.multicastId = multicastId;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    /**
     * Each results entry keeps only its message_id; any other keys in an entry are skipped when
     * parsing.
     */
    private class Result {

        @SerializedName("message_id")
        private String messageId;

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }
    }
}
