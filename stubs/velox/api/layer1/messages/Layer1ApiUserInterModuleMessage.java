/*
 * Stand-in for the host program's marker of messages that add-ons send to each other.
 */
package velox.api.layer1.messages;

public interface Layer1ApiUserInterModuleMessage {
}
