/*
 * Guice module that wires the job subsystem. An assisted-inject factory lets JobFactory's methods
 * build the concrete job, commitment, employee and task implementations. JobDatabase is bound to
 * the SQL-backed implementation, and the job protocol module is installed. Publishers, the job
 * service and the packet listeners are eager singletons, so they are created when the injector
 * starts rather than on first injection.
 */
package net.renvetor.cities.cloud.job;

import com.google.inject.assistedinject.FactoryModuleBuilder;

import net.renvetor.cities.CitiesModule;
import net.renvetor.cities.job.JobFactory;
import net.renvetor.cities.job.JobService;
import net.renvetor.cities.job.citizen.CitizenChestJob;
import net.renvetor.cities.job.citizen.CitizenChestJobImpl;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.citizen.CitizenJobCommitment;
import net.renvetor.cities.job.citizen.CitizenJobCommitmentImpl;
import net.renvetor.cities.job.citizen.CitizenJobImpl;
import net.renvetor.cities.job.protocol.JobProtocolModule;
import net.renvetor.cities.job.system.SystemJob;
import net.renvetor.cities.job.system.SystemJobEmployee;
import net.renvetor.cities.job.system.SystemJobEmployeeImpl;
import net.renvetor.cities.job.system.SystemJobEmployeePublisher;
import net.renvetor.cities.job.system.SystemJobEmployment;
import net.renvetor.cities.job.system.SystemJobEmploymentImpl;
import net.renvetor.cities.job.system.SystemJobEmploymentPublisher;
import net.renvetor.cities.job.system.SystemJobImpl;
import net.renvetor.cities.job.system.task.SystemJobCollectTask;
import net.renvetor.cities.job.system.task.SystemJobTask;

public class JobModule extends CitiesModule {

    @Override
    protected void configure() {
        // Each implement call tells the generated JobFactory which class to construct whenever one
        // of its methods returns that interface. SystemJobTask is always built as
        // SystemJobCollectTask.
        install(new FactoryModuleBuilder()
                .implement(CitizenJob.class, CitizenJobImpl.class)
                .implement(CitizenChestJob.class, CitizenChestJobImpl.class)
                .implement(CitizenJobCommitment.class, CitizenJobCommitmentImpl.class)
                .implement(SystemJob.class, SystemJobImpl.class)
                .implement(SystemJobEmployment.class, SystemJobEmploymentImpl.class)
                .implement(SystemJobTask.class, SystemJobCollectTask.class)
                .implement(SystemJobEmployee.class, SystemJobEmployeeImpl.class)
                .build(JobFactory.class));
        // JobDatabaseImpl is annotated @Singleton, so this binding shares one instance.
        bind(JobDatabase.class).to(JobDatabaseImpl.class);
        install(new JobProtocolModule());
        bind(SystemJobEmployeePublisher.class).asEagerSingleton();
        bind(SystemJobEmploymentPublisher.class).asEagerSingleton();
        // ServerJobService is created at startup and serves every JobService injection.
        bind(JobService.class).to(ServerJobService.class).asEagerSingleton();
        // The listeners are bound eagerly and never injected by type here, so eager creation is
        // what brings each one into existence when the injector starts.
        bind(CitizenJobClosePacketListener.class).asEagerSingleton();
        bind(CitizenJobCommitmentCreatePacketListener.class).asEagerSingleton();
        bind(CitizenJobCommitmentCreatedPacketListener.class).asEagerSingleton();
        bind(CitizenJobCreatePacketListener.class).asEagerSingleton();
        bind(CitizenJobLoadPacketListener.class).asEagerSingleton();
        bind(CitizenJobWithdrawPacketListener.class).asEagerSingleton();
        bind(CitizenJobUpdatePacketListener.class).asEagerSingleton();
        bind(SystemJobStatisticsLoadRequestPacketListener.class).asEagerSingleton();
    }
}
