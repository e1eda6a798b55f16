/*
 * Guice bindings: the helper interface resolves to TransactionHelperImpl, and a generated
 * TransactionFactory constructs TransactionImpl instances.
 */
package net.renvetor.cities.transaction;

import com.google.inject.assistedinject.FactoryModuleBuilder;

import net.renvetor.cities.CitiesModule;

public class TransactionModule extends CitiesModule {
	@Override
	protected void configure() {
		bind(TransactionHelper.class).to(TransactionHelperImpl.class);

		install(new FactoryModuleBuilder()
				.implement(Transaction.class, TransactionImpl.class)
				.build(TransactionFactory.class));
	}
}
