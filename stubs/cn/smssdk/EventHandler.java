/*
 * Stand-in for the SMS verification SDK's EventHandler: told the outcome of each SMSSDK call.
 */
package cn.smssdk;

public abstract class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
