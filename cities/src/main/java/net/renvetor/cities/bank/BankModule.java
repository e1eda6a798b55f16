/*
 * Registers the bank's Guice bindings in two groups: the clan bank linker with its access config,
 * then interest payouts with their config, a set of requirements, an assisted factory and the
 * payout service.
 */
package net.renvetor.cities.bank;

import com.google.inject.TypeLiteral;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.inject.multibindings.Multibinder;

import net.renvetor.cities.CitiesModule;
import net.renvetor.cities.bank.interest.InterestPayout;
import net.renvetor.cities.bank.interest.InterestPayoutConfig;
import net.renvetor.cities.bank.interest.InterestPayoutCooldownRequirement;
import net.renvetor.cities.bank.interest.InterestPayoutFactory;
import net.renvetor.cities.bank.interest.InterestPayoutImpl;
import net.renvetor.cities.bank.interest.InterestPayoutMoneyRequirement;
import net.renvetor.cities.bank.interest.InterestPayoutPlaytimeRequirement;
import net.renvetor.cities.bank.interest.InterestPayoutRequirement;
import net.renvetor.cities.bank.interest.InterestPayoutService;
import net.renvetor.cities.bank.interest.InterestPayoutServiceImpl;
import net.renvetor.cities.bank.link.BankLinker;
import net.renvetor.cities.bank.link.BankLinkerDatabase;

public class BankModule extends CitiesModule {
  @Override
  protected void configure() {
    // The call order between these two groups does not matter, because Guice collects all bindings
    // before it resolves any of them.
    configureLinker();
    configureInterest();
  }

  private void configureLinker() {
    bindConfig(ClanBankAccessConfig.class);
    // Code that asks for BankLinker gets a BankLinkerDatabase; no scope is set here, so Guice
    // makes a new instance per injection unless the class declares a scope itself.
    bind(BankLinker.class).to(BankLinkerDatabase.class);
  }

  private void configureInterest() {
    bindConfig(InterestPayoutConfig.class);

    // Set binding: all three requirements are injected together as Set<InterestPayoutRequirement>.
    // A new one needs only another addBinding.
    Multibinder<InterestPayoutRequirement> requirementBinder =
        Multibinder.newSetBinder(binder(),
            new TypeLiteral<InterestPayoutRequirement>() {
            });
    // Iterating the set follows this order, so the cooldown requirement comes first.
    requirementBinder.addBinding().to(InterestPayoutCooldownRequirement.class);
    requirementBinder.addBinding().to(InterestPayoutMoneyRequirement.class);
    requirementBinder.addBinding().to(InterestPayoutPlaytimeRequirement.class);

    // InterestPayoutFactory builds InterestPayoutImpl instances. Arguments passed to the factory
    // are combined with injected dependencies.
    install(new FactoryModuleBuilder().implement(InterestPayout.class,
        InterestPayoutImpl.class).build(InterestPayoutFactory.class));

    // Every dependency of InterestPayoutServiceImpl must be bound in this injector, or creating
    // the injector fails.
    bind(InterestPayoutService.class).to(InterestPayoutServiceImpl.class);
  }
}
