package net.renvetor.cities.actor.citizen.teleport;

import java.util.Date;
import java.util.UUID;

import net.renvetor.cities.location.CitizenLocation;
import net.renvetor.cities.location.Location;

/**
 * The target is the citizen the other one is teleported to: the receiver for TO_RECEIVER (tpa),
 * the sender for TO_SENDER (tpahere).
 */
public class TeleportRequestImpl implements TeleportRequest {
  private UUID id;
  private Type type;
  private UUID sender;
  private UUID receiver;
  private Date timeSent;

  public TeleportRequestImpl(UUID id, Type type, UUID sender, UUID receiver, Date timeSent) {
    this.id = id;
    this.type = type;
    this.sender = sender;
    this.receiver = receiver;
    this.timeSent = timeSent;
  }

  @Override
  public UUID getId() {
    return id;
  }

  @Override
  public void setId(UUID id) {
    this.id = id;
  }

  @Override
  public Type getType() {
    return type;
  }

  @Override
  public void setType(Type type) {
    this.type = type;
  }

  @Override
  public UUID getSender() {
    return sender;
  }

  @Override
  public void setSender(UUID sender) {
    this.sender = sender;
  }

  @Override
  public UUID getReceiver() {
    return receiver;
  }

  @Override
  public void setReceiver(UUID receiver) {
    this.receiver = receiver;
  }

  @Override
  public Date getTimeSent() {
    return timeSent;
  }

  @Override
  public void setTimeSent(Date timeSent) {
    this.timeSent = timeSent;
  }

  @Override
  public UUID getTarget() {
    return type == Type.TO_RECEIVER ? receiver : sender;
  }

  /**
   * A location that follows the target citizen, wherever it is when the request is accepted.
   */
  @Override
  public Location getTargetLocation() {
    return new CitizenLocation(getTarget());
  }
}
