/*
 * Wires the item auction packet types into dependency injection and into the packet registry. An
 * assisted-inject factory is generated for the eleven packet classes. The eager RegistryFiller
 * then registers each class under a numeric id, paired with a method reference to that factory, so
 * the registry can build an empty instance when a packet with that id arrives. The three
 * translator bindings are eager as well, so they are created when the injector starts rather than
 * on first lookup.
 */
package net.renvetor.cities.item.auction.protocol;

import com.google.inject.Inject;
import com.google.inject.assistedinject.FactoryModuleBuilder;

import net.renvetor.cities.CitiesModule;
import net.renvetor.meybee.api.protocol.PacketRegistry;

public class ItemAuctionProtocolModule extends CitiesModule {

    @Override
    protected void configure() {
        // Each packet class is bound to itself, so each factory method constructs exactly the
        // class it returns, using the @AssistedInject constructor whose parameters match that
        // method.
        this.install(new FactoryModuleBuilder().
                implement(ItemAuctionBidCreatedPacket.class, ItemAuctionBidCreatedPacket.class).
                implement(ItemAuctionBidCreatePacket.class, ItemAuctionBidCreatePacket.class).
                implement(ItemAuctionCancelPacket.class, ItemAuctionCancelPacket.class).
                implement(ItemAuctionClosePacket.class, ItemAuctionClosePacket.class).
                implement(ItemAuctionCollectPayoutPacket.class, ItemAuctionCollectPayoutPacket.class).
                implement(ItemAuctionCreatedPacket.class, ItemAuctionCreatedPacket.class).
                implement(ItemAuctionCreatePacket.class, ItemAuctionCreatePacket.class).
                implement(ItemAuctionRemovePacket.class, ItemAuctionRemovePacket.class).
                implement(ItemAuctionsLoadRequestPacket.class, ItemAuctionsLoadRequestPacket.class).
                implement(ItemAuctionsLoadResponsePacket.class, ItemAuctionsLoadResponsePacket.class).
                implement(ItemAuctionDeletePacket.class, ItemAuctionDeletePacket.class).
                build(ItemAuctionPacketFactory.class));
        // An eager binding makes Guice build this object when the injector is created, which runs
        // its injected register method once, before any packet can be looked up by id.
        this.bind(RegistryFiller.class).asEagerSingleton();
        this.bind(ItemAuctionPacketTranslator.class).asEagerSingleton();
        this.bind(ItemAuctionBidPacketTranslator.class).asEagerSingleton();
        this.bind(ItemAuctionPayoutPacketTranslator.class).asEagerSingleton();
    }
    /**
     * Has no state; it exists only for the side effect of its injected method.
     */
    public static class RegistryFiller {

        @Inject
        public void register(PacketRegistry packetRegistry, ItemAuctionPacketFactory packetFactory) {
            // Ids run consecutively from 54014 to 54024, one per class. Both ends of a connection
            // must map an id to the same class, so changing or reusing one breaks decoding of that
            // packet.
            packetRegistry.register(54014, ItemAuctionBidCreatedPacket.class, packetFactory::createItemAuctionBidCreated);
            packetRegistry.register(54015, ItemAuctionBidCreatePacket.class, packetFactory::createItemAuctionBidCreate);
            packetRegistry.register(54016, ItemAuctionCancelPacket.class, packetFactory::createItemAuctionCancel);
            packetRegistry.register(54017, ItemAuctionClosePacket.class, packetFactory::createItemAuctionClose);
            packetRegistry.register(54018, ItemAuctionCollectPayoutPacket.class, packetFactory::createItemAuctionCollectPayout);
            packetRegistry.register(54019, ItemAuctionCreatedPacket.class, packetFactory::createItemAuctionCreated);
            packetRegistry.register(54020, ItemAuctionCreatePacket.class, packetFactory::createItemAuctionCreate);
            packetRegistry.register(54021, ItemAuctionRemovePacket.class, packetFactory::createItemAuctionRemove);
            packetRegistry.register(54022, ItemAuctionsLoadRequestPacket.class, packetFactory::createItemAuctionsLoadRequest);
            packetRegistry.register(54023, ItemAuctionsLoadResponsePacket.class, packetFactory::createItemAuctionsLoadResponse);
            packetRegistry.register(54024, ItemAuctionDeletePacket.class, packetFactory::createItemAuctionDelete);
        }

    }

}
