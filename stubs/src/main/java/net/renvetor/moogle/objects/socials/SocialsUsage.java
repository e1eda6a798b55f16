/*
 * Stand-in of Moogle's socials usage record, written from this project's callers.
 */
package net.renvetor.moogle.objects.socials;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SocialsUsage {

  private Date time;
  private Type type;
  private Integer value;

  public enum Type {
    FRIEND_REMOVE,
    FRIEND_REQUEST_CREATE,
    FRIEND_REQUEST_ACCEPT,
    FRIEND_REQUEST_DENY,
    FRIEND_JUMP_TO,
    PARTY_CREATE,
    PARTY_VISIBILITY_PUBLIC,
    PARTY_MEMBER_KICK,
    PARTY_MEMBER_INVITE,
    PARTY_MEMBER_JOIN,
    PARTY_MEMBER_INVITE_ACCEPT,
    PARTY_MEMBER_INVITE_DECLINE,
    PARTY_MEMBER_LEAVE
  }
}
