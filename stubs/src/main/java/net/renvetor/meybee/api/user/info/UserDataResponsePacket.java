/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.user.info;

import io.netty.buffer.ByteBuf;
import java.util.List;
import net.renvetor.meybee.api.protocol.Packet;

/** The platform's reply carrying user data; every PacketRegistry registers it itself. */
public class UserDataResponsePacket extends Packet {

  private List<OfflineUserData> userData;

  public UserDataResponsePacket() {
  }

  public UserDataResponsePacket(List<OfflineUserData> userData) {
    this.userData = userData;
  }

  public List<OfflineUserData> getUserData() {
    return userData;
  }

  @Override
  public void write(ByteBuf byteBuf) {
    writeList(byteBuf, userData, (buf, data) -> {
      writeUUID(buf, data.getUniqueId());
      writeString(buf, data.getDisplayName());
    });
  }

  @Override
  public void read(ByteBuf byteBuf) {
    userData = readList(byteBuf, buf -> new OfflineUserData(readUUID(buf), readString(buf)));
  }
}
