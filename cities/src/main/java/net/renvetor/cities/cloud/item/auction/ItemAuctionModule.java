/*
 * Wires the auction backend into Guice: an assisted-inject factory for auctions, bids and payouts,
 * the protocol module, the database and service implementations, and the packet listeners.
 * Everything is bound as an eager singleton, so it is built when the injector is created.
 */
package net.renvetor.cities.cloud.item.auction;

import com.google.inject.assistedinject.FactoryModuleBuilder;

import net.renvetor.cities.CitiesModule;
import net.renvetor.cities.item.auction.ItemAuction;
import net.renvetor.cities.item.auction.ItemAuctionBid;
import net.renvetor.cities.item.auction.ItemAuctionBidImpl;
import net.renvetor.cities.item.auction.ItemAuctionFactory;
import net.renvetor.cities.item.auction.ItemAuctionImpl;
import net.renvetor.cities.item.auction.ItemAuctionPayout;
import net.renvetor.cities.item.auction.ItemAuctionPayoutImpl;
import net.renvetor.cities.item.auction.ItemAuctionService;
import net.renvetor.cities.item.auction.protocol.ItemAuctionProtocolModule;

public class ItemAuctionModule extends CitiesModule {

    @Override
    protected void configure() {

        // Assisted inject generates ItemAuctionFactory, whose methods build the Impl classes, for
        // example ItemAuctionImpl for createAuction.
        install(new FactoryModuleBuilder()
                .implement(ItemAuction.class, ItemAuctionImpl.class)
                .implement(ItemAuctionBid.class, ItemAuctionBidImpl.class)
                .implement(ItemAuctionPayout.class, ItemAuctionPayoutImpl.class)
                .build(ItemAuctionFactory.class));
        install(new ItemAuctionProtocolModule());

        // The database implementation is marked @Singleton as well; eager binding also builds it
        // when the injector is created, not on first use.
        bind(ItemAuctionDatabase.class).to(ItemAuctionDatabaseImpl.class).asEagerSingleton();
        bind(ItemAuctionService.class).to(ServerItemAuctionService.class).asEagerSingleton();

        // Eager binding is what constructs each listener and so runs its @Inject register method
        // at startup; a listener left out here would not register unless something else requested
        // it.
        bind(ItemAuctionDeletePacketListener.class).asEagerSingleton();
        bind(ItemAuctionBidCreatePacketListener.class).asEagerSingleton();
        bind(ItemAuctionCancelPacketListener.class).asEagerSingleton();
        bind(ItemAuctionCollectPayoutPacketListener.class).asEagerSingleton();
        bind(ItemAuctionCreatePacketListener.class).asEagerSingleton();
        bind(ItemAuctionLoadPacketListener.class).asEagerSingleton();
    }
}
