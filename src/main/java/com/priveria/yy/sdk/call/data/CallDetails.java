/*
 * Holds the outcome of a call: begin and end times, why it ended, and a failure code with a
 * description. It also offers a field-by-field copy and a one-line text form for logging.
 */
package com.priveria.yy.sdk.call.data;

public class CallDetails {

    public static enum CallEndCause {
        /**
         * unknown cause
         */
        UNKNOWN,
        /**
         * call is canceled by the remote
         */
        CANCELED,
        /**
         * call is denied by the remote
         */
        DENIED,
        /**
         * call is failed on the call procedure
         */
        FAILURE,
        /**
         * call is ended
         */
        HUNG_UP,
        /**
         * no answer
         */
        NO_ANSWER,
        /**
         * user busy
         */
        BUSY
    }

    /**
     * Inner, not static, so each instance belongs to an enclosing CallDetails.
     */
    public class CallFail {
        public int mFailCode;
        public String mFailDesc = " no desc ";

        @Override
        public String toString() {
            StringBuilder buf = new StringBuilder();
            // Only the bits above the low eight are printed: a code of 773 (0x305) shows as 3.
            buf.append("failcode:").append(mFailCode >> 8).append(", ")
                    .append("faildesc:").append(mFailDesc);
            return buf.toString();
        }
    }

    public long mBeginTime;
    public long mEndTime;
    public CallEndCause mCallEndCause = CallEndCause.UNKNOWN;
    public CallFail mCallFail = new CallFail();


    public CallEndCause getEndCause() {
        return mCallEndCause;
    }

    public CallFail getError() {
        return mCallFail;
    }

    public long getStartTime() {
        return mBeginTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    /**
     * Copies into this object's own CallFail instead of sharing the source's, so a later change to
     * one object's code or text does not touch the other.
     */
    public void clone(CallDetails in) {
        this.mBeginTime = in.mBeginTime;
        this.mEndTime = in.mEndTime;
        this.mCallEndCause = in.mCallEndCause;
        this.mCallFail.mFailCode = in.mCallFail.mFailCode;
        this.mCallFail.mFailDesc = in.mCallFail.mFailDesc;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // Produces, for example, "HUNG_UP, failcode:3, faildesc: no desc ".
        buf.append(mCallEndCause.toString()).append(", ")
                .append(mCallFail.toString());
        return buf.toString();
    }
}
