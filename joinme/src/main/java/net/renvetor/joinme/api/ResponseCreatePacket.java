/*
 * Answers a create request with a result code, optional extra text and, only on success, the
 * created JoinMe. The result travels as its enum ordinal, so both sides need the same constant
 * order. The factory methods keep this pairing consistent: success supplies a JoinMe, while fail
 * rejects SUCCESS and leaves the JoinMe null.
 */
package net.renvetor.joinme.api;

import com.google.common.base.Preconditions;

import io.netty.buffer.ByteBuf;

import java.util.concurrent.TimeUnit;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class ResponseCreatePacket extends Packet {

  private Result result;
  private String furtherInformation;
  private JoinMe joinMe;

  public ResponseCreatePacket() {
  }

  public ResponseCreatePacket(Result result, String furtherInformation, JoinMe joinMe) {
    this.result = result;
    this.furtherInformation = furtherInformation;
    this.joinMe = joinMe;
  }

  @Override
  public void write(ByteBuf byteBuf) throws PacketReadWriteException {
    byteBuf.writeInt(result.ordinal());
    writeString(byteBuf, furtherInformation);
    // Only a success carries its JoinMe.
    if (result == Result.SUCCESS) {
      joinMe.write(byteBuf);
    }
  }

  @Override
  public void read(ByteBuf byteBuf) throws PacketReadWriteException {
    // Valid ordinals are 0 to 8 for the nine constants below; a value such as 9 or -1 throws
    // ArrayIndexOutOfBoundsException.
    this.result = Result.values()[byteBuf.readInt()];
    this.furtherInformation = readString(byteBuf);
    if (result == Result.SUCCESS) {
      this.joinMe = new JoinMe(byteBuf);
    }
  }

  public Result getResult() {
    return result;
  }

  public String getFurtherInformation() {
    return furtherInformation;
  }

  /**
   * Throws for any non-success result instead of returning the null field, so callers should check
   * getResult first.
   */
  public JoinMe getJoinMe() {
    if (result == Result.SUCCESS) {
      return joinMe;
    }
    throw new NullPointerException("JoinMe not created");
  }

  public void setJoinMe(JoinMe joinMe) {
    this.joinMe = joinMe;
  }

  public static ResponseCreatePacket success(JoinMe joinMe) {
    return new ResponseCreatePacket(Result.SUCCESS, null, joinMe);
  }

  public static ResponseCreatePacket fail(Result result, String furtherInformation) {
    // Fails with IllegalArgumentException when given SUCCESS, which would otherwise write a
    // success without a JoinMe.
    Preconditions.checkArgument(result != Result.SUCCESS);

    return new ResponseCreatePacket(result, furtherInformation, null);
  }

  public static ResponseCreatePacket fail(Result result) {
    return fail(result, null);
  }

  public enum Result {
    SUCCESS,
    FAIL_COOLDOWN_SERVER,
    FAIL_COOLDOWN_USER,
    FAIL_NOT_ENOUGH_TOKENS,
    FAIL_TEXT_FILTER,
    FAIL_BLACKLISTED_SERVER,
    FAIL_SERVER_NOT_FOUND,
    FAIL_SERVER_INGAME,
    FAIL_UNKNOWN;

    public boolean isSuccess() {
      return this == SUCCESS;
    }

    /**
     * For the two cooldown results, treats the argument as milliseconds and returns whole seconds,
     * truncated: 90500 becomes "90". The cast needs a boxed Long; an Integer throws
     * ClassCastException and null throws NullPointerException. Every other result returns null.
     */
    public String formatFurtherInformation(Object information) {
      switch (this) {
        case FAIL_COOLDOWN_SERVER:
        case FAIL_COOLDOWN_USER:
          return String.valueOf(TimeUnit.MILLISECONDS.toSeconds((long) information));
        default:
          return null;
      }
    }
  }
}
