/*
 * Keeps a process-wide static registry that maps each service interface to an ordered set of
 * provider classes, and each provider class to a Callable that builds an instance of it. A static
 * initializer fills both maps with built-in providers when the class loads, so they are present
 * before any caller can use get or newProvider. Callers use get to list the providers of an
 * interface in registration order, then newProvider to create an instance of a chosen provider
 * through its stored Callable. Every method that reads or writes the maps is static synchronized
 * on the class. The public register can add further providers at runtime, after the built-in ones.
 */
package com.didichuxing.foundation.spi;

import com.didi.common.map.DiDiCreateMapProvider;
import com.didi.common.map.adapter.didiadapter.DiDiMapProvider;
import com.didi.common.map.adapter.emptymapadapter.EmptyMapProvider;
import com.didi.sdk.apollo.ApolloIncubator;
import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.component.protocol.IPushDispatcher;
import com.didi.sdk.data.Incubator;
import com.didi.sdk.map.element.MyLocationMarker;
import com.didi.sdk.messagecenter.dispatcher.PushDispatcherImpl;
import com.didi.sdk.messagecenter.init.PushIncubator;
import com.didi.sdk.omega.OmegaIncubator;
import com.didi.sdk.push.HonorPushComponent;
import com.didi.sdk.push.HwPushComponent;
import com.didi.sdk.push.ISetting;
import com.didi.sdk.push.LogEventHandler;
import com.didi.sdk.push.LogUploadHandler;
import com.didi.sdk.push.PushAuxiliaryController;
import com.didi.sdk.push.PushCommonAdapterSetting;
import com.didi.sdk.push.PushConnectionListener;
import com.didi.sdk.push.PushReConnectionHandler;
import com.didi.sdk.push.dpush.DiDiPushComponent;
import com.didi.sdk.push.log.LogEventListener;
import com.didi.sdk.push.mi.MiPushComponent;
import com.didi.sdk.push.oppo.OppoPushComponent;
import com.didi.sdk.push.proxy.LogupBindListener;
import com.didi.sdk.push.ui.LogEventStateHandler;
import com.didi.sdk.push.vivo.VivoPushComponent;
import com.didi.security.wireless.adapter.AuthInterceptor;
import com.didi.security.wireless.adapter.SignInterceptor;
import com.didi.unifylogin.api.ILoginActionApi;
import com.didi.unifylogin.api.ILoginConfigApi;
import com.didi.unifylogin.api.ILoginFacade;
import com.didi.unifylogin.api.ILoginFunctionApi;
import com.didi.unifylogin.api.ILoginStoreApi;
import com.didi.unifylogin.api.LoginActionApi;
import com.didi.unifylogin.api.LoginConfigApi;
import com.didi.unifylogin.api.LoginFacadeApi;
import com.didi.unifylogin.api.LoginFunctionApi;
import com.didi.unifylogin.api.LoginStoreApi;
import com.didi.unifylogin.base.net.LoginNetInterceptor;
import com.didichuxing.bigdata.dp.locsdk.common.DLocationPlugin;
import com.didichuxing.bigdata.dp.locsdk.common.DefaultDLocationPlugin;
import com.didichuxing.doraemonkit.kit.AbstractKit;
import com.didichuxing.foundation.net.rpc.http.HttpClientConverter;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClientFactory;
import com.didichuxing.foundation.net.rpc.http.InterceptorConverter;
import com.didichuxing.foundation.rpc.RpcClientFactory;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.util.Converter;
import com.didichuxing.security.challenge.DiChallengeInterceptor;
import com.garmetro.dimina.DiminaInit;
import com.garmetro.dimina.RNDiminaEnvKit;
import com.garmetro.lifecycle_api.IApplication;
import com.garmetro.rnpush.MessageCenterInit;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 服务注册表。
 * <p> 该类用于注册模块，以及获取模块的相关信息。
 */
public abstract class ServiceRegistry {

    /**
     * Both the LinkedHashMap and its LinkedHashSet values keep insertion order, so get returns
     * providers in the order they were registered, and a provider registered twice for the same
     * interface is kept once, at its first position.
     */
    private static final Map<Class<?>, Set<Class<?>>> sServices =
            new LinkedHashMap<Class<?>, Set<Class<?>>>();

    /**
     * Keyed by provider class alone, not by interface, so a provider registered under several
     * interfaces has one shared entry, and the latest registration's Callable replaces the earlier
     * one.
     */
    private static final Map<Class<?>, Callable<?>> sInstantiators =
            new LinkedHashMap<Class<?>, Callable<?>>();

    /*
     * 注册默认服务。
     */
    static {
        // 地图
        register(DiDiCreateMapProvider.class, DiDiMapProvider.class, new Callable<DiDiMapProvider>() {
            @Override
            public DiDiMapProvider call() throws Exception {
                // Built with a direct constructor call rather than reflection; nothing is cached,
                // so each newProvider call for this provider yields a separate object.
                return new DiDiMapProvider();
            }
        });
        // A second provider for the same interface; it comes after DiDiMapProvider in the set that
        // get(DiDiCreateMapProvider.class) returns.
        register(DiDiCreateMapProvider.class, EmptyMapProvider.class, new Callable<EmptyMapProvider>() {
            @Override
            public EmptyMapProvider call() throws Exception {
                return new EmptyMapProvider();
            }
        });

        //推送
        register(IPushComponent.class, DiDiPushComponent.class, new Callable<DiDiPushComponent>() {
            @Override
            public DiDiPushComponent call() throws Exception {
                return new DiDiPushComponent();
            }
        });

        // Five more providers follow DiDiPushComponent under IPushComponent, so
        // get(IPushComponent.class) returns six entries in the order DiDi, Hw, Mi, Vivo, Oppo,
        // Honor.
        register(IPushComponent.class, HwPushComponent.class, new Callable<HwPushComponent>() {
            @Override
            public HwPushComponent call() throws Exception {
                return new HwPushComponent();
            }
        });

        register(IPushComponent.class, MiPushComponent.class, new Callable<MiPushComponent>() {
            @Override
            public MiPushComponent call() throws Exception {
                return new MiPushComponent();
            }
        });

        register(IPushComponent.class, VivoPushComponent.class, new Callable<VivoPushComponent>() {
            @Override
            public VivoPushComponent call() throws Exception {
                return new VivoPushComponent();
            }
        });

        register(IPushComponent.class, OppoPushComponent.class, new Callable<OppoPushComponent>() {
            @Override
            public OppoPushComponent call() throws Exception {
                return new OppoPushComponent();
            }
        });

        register(IPushComponent.class, HonorPushComponent.class, new Callable<HonorPushComponent>() {
            @Override
            public HonorPushComponent call() throws Exception {
                return new HonorPushComponent();
            }
        });

        register(IPushDispatcher.class, PushDispatcherImpl.class, new Callable<PushDispatcherImpl>() {
            @Override
            public PushDispatcherImpl call() throws Exception {
                return new PushDispatcherImpl();
            }
        });

        // Three Incubator providers are registered here, giving the order PushIncubator,
        // OmegaIncubator, ApolloIncubator.
        register(Incubator.class, PushIncubator.class, new Callable<PushIncubator>() {
            @Override
            public PushIncubator call() throws Exception {
                return new PushIncubator();
            }
        });


        register(Incubator.class, OmegaIncubator.class, new Callable<OmegaIncubator>() {
            @Override
            public OmegaIncubator call() throws Exception {
                return new OmegaIncubator();
            }
        });


        register(Incubator.class, ApolloIncubator.class, new Callable<ApolloIncubator>() {
            @Override
            public ApolloIncubator call() throws Exception {
                return new ApolloIncubator();
            }
        });

        // map
        register(MyLocationMarker.class, MyLocationMarker.class, new Callable<MyLocationMarker>() {
            // The provider class is also the service key here, so get(MyLocationMarker.class)
            // returns a set that holds MyLocationMarker itself.
            @Override
            public MyLocationMarker call() throws Exception {
                return new MyLocationMarker();
            }
        });

        // push
        register(ISetting.class, PushCommonAdapterSetting.class, new Callable<PushCommonAdapterSetting>() {
            @Override
            public PushCommonAdapterSetting call() throws Exception {
                return new PushCommonAdapterSetting();
            }
        });
        // PushConnectionListener gets two providers, PushAuxiliaryController first and then
        // PushReConnectionHandler.
        register(PushConnectionListener.class, PushAuxiliaryController.class, new Callable<PushAuxiliaryController>() {
            @Override
            public PushAuxiliaryController call() throws Exception {
                return new PushAuxiliaryController();
            }
        });
        register(PushConnectionListener.class, PushReConnectionHandler.class, new Callable<PushReConnectionHandler>() {
            @Override
            public PushReConnectionHandler call() throws Exception {
                return new PushReConnectionHandler();
            }
        });
        // LogEventListener gets three providers, in the order LogEventStateHandler,
        // LogEventHandler, LogUploadHandler.
        register(LogEventListener.class, LogEventStateHandler.class, new Callable<LogEventStateHandler>() {
            @Override
            public LogEventStateHandler call() throws Exception {
                return new LogEventStateHandler();
            }
        });
        register(LogEventListener.class, LogEventHandler.class, new Callable<LogEventHandler>() {
            @Override
            public LogEventHandler call() throws Exception {
                return new LogEventHandler();
            }
        });
        register(LogEventListener.class, LogUploadHandler.class, new Callable<LogUploadHandler>() {
            @Override
            public LogUploadHandler call() throws Exception {
                return new LogUploadHandler();
            }
        });
        // LogUploadHandler is registered a second time, now under LogupBindListener; its single
        // instantiator entry is replaced by this Callable, which builds the same type. Each
        // newProvider call still creates a new object, so the two interfaces do not share an
        // instance.
        register(LogupBindListener.class, LogUploadHandler.class, new Callable<LogUploadHandler>() {
            @Override
            public LogUploadHandler call() throws Exception {
                return new LogUploadHandler();
            }
        });
        // 统一登录
        register(ILoginActionApi.class, LoginActionApi.class, new Callable<LoginActionApi>() {
            // Each login interface below has exactly one provider, so get returns a one-element
            // set for each.
            @Override
            public LoginActionApi call() throws Exception {
                return new LoginActionApi();
            }
        });
        register(ILoginConfigApi.class, LoginConfigApi.class, new Callable<LoginConfigApi>() {
            @Override
            public LoginConfigApi call() throws Exception {
                return new LoginConfigApi();
            }
        });
        register(ILoginFacade.class, LoginFacadeApi.class, new Callable<LoginFacadeApi>() {
            @Override
            public LoginFacadeApi call() throws Exception {
                return new LoginFacadeApi();
            }
        });
        register(ILoginFunctionApi.class, LoginFunctionApi.class, new Callable<LoginFunctionApi>() {
            @Override
            public LoginFunctionApi call() throws Exception {
                return new LoginFunctionApi();
            }
        });
        register(ILoginStoreApi.class, LoginStoreApi.class, new Callable<LoginStoreApi>() {
            @Override
            public LoginStoreApi call() throws Exception {
                return new LoginStoreApi();
            }
        });
        //定位
        register(DLocationPlugin.class, DefaultDLocationPlugin.class, new Callable<DefaultDLocationPlugin>() {
            @Override
            public DefaultDLocationPlugin call() throws Exception {
                return new DefaultDLocationPlugin();
            }
        });
        //doraemon
        register(AbstractKit.class, RNDiminaEnvKit.class, new Callable<RNDiminaEnvKit>() {
            @Override
            public RNDiminaEnvKit call() throws Exception {
                return new RNDiminaEnvKit();
            }
        });
        // The only built-in RpcClientFactory provider.
        register(RpcClientFactory.class, HttpRpcClientFactory.class, new Callable<HttpRpcClientFactory>() {
            @Override
            public HttpRpcClientFactory call() throws Exception {
                return new HttpRpcClientFactory();
            }
        });

        // Four RpcInterceptor providers are registered, so get(RpcInterceptor.class) iterates them
        // as Auth, LoginNet, DiChallenge, Sign.
        register(RpcInterceptor.class, AuthInterceptor.class, new Callable<AuthInterceptor>() {
            @Override
            public AuthInterceptor call() throws Exception {
                return new AuthInterceptor();
            }
        });
        register(RpcInterceptor.class, LoginNetInterceptor.class, new Callable<LoginNetInterceptor>() {
            @Override
            public LoginNetInterceptor call() throws Exception {
                return new LoginNetInterceptor();
            }
        });
        register(RpcInterceptor.class, DiChallengeInterceptor.class, new Callable<DiChallengeInterceptor>() {
            @Override
            public DiChallengeInterceptor call() throws Exception {
                return new DiChallengeInterceptor();
            }
        });
        register(RpcInterceptor.class, SignInterceptor.class, new Callable<SignInterceptor>() {
            @Override
            public SignInterceptor call() throws Exception {
                return new SignInterceptor();
            }
        });

        // Converter has two providers, HttpClientConverter first and then InterceptorConverter.
        register(Converter.class, HttpClientConverter.class, new Callable<HttpClientConverter>() {
            @Override
            public HttpClientConverter call() throws Exception {
                return new HttpClientConverter();
            }
        });

        register(Converter.class, InterceptorConverter.class, new Callable<InterceptorConverter>() {
            @Override
            public InterceptorConverter call() throws Exception {
                return new InterceptorConverter();
            }
        });


        // IApplication has two providers, MessageCenterInit first and then DiminaInit.
        register(IApplication.class, MessageCenterInit.class, new Callable<MessageCenterInit>() {
            @Override
            public MessageCenterInit call() throws Exception {
                return new MessageCenterInit();
            }
        });

        register(IApplication.class, DiminaInit.class, new Callable<DiminaInit>() {
            @Override
            public DiminaInit call() throws Exception {
                return new DiminaInit();
            }
        });
    }


    /**
     * 禁止实例化
     */
    private ServiceRegistry() {
    }

    /**
     * 注册模块。
     *
     * @param service   模块接口类型
     * @param provider  模块实现类
     * @param <S>       模块接口类型
     * @param <P>       模块实现类实现的模块接口类型
     */
    public static synchronized <S, P extends S> void register(
            Class<S> service,
            final Class<P> provider) {
        // Null checks exist only on this public path; the private three-argument overload used by
        // the static block does no checking.
        if (service == null) {
            throw new IllegalArgumentException("service class is null");
        }
        if (provider == null) {
            throw new IllegalArgumentException("provider class is null");
        }

        // The instantiator works by reflection: Class.newInstance needs an accessible no-argument
        // constructor. Any failure, including a checked exception thrown by that constructor,
        // appears only later when newProvider runs, not at registration.
        Callable<P> instantiator = new Callable<P>() {
            @Override
            public P call() throws Exception {
                return provider.newInstance();
            }
        };
        // Registering a provider class that is already known replaces its stored Callable,
        // including a built-in one, but leaves its position in each set unchanged.
        register(service, provider, instantiator);
    }

    /*
     * 注册模块。
     */
    private static synchronized <S, P extends S> void register(
            Class<S> service,
            Class<P> provider,
            Callable<P> instantiator) {
        Map<Class<?>, Set<Class<?>>> services = sServices;

        // A set is created only for the first provider of an interface. For example, the
        // HwPushComponent registration finds the set that already holds DiDiPushComponent and
        // appends to it, making its size 2.
        Set<Class<?>> providers = services.get(service);
        if (providers == null) {
            providers = new LinkedHashSet<Class<?>>();
        }

        // Adding a provider that is already present leaves the set and its order unchanged.
        providers.add(provider);
        // This put is needed to store a newly created set; for an existing set it stores the same
        // object again, and the key keeps its original place in the LinkedHashMap.
        services.put(service, providers);

        // This entry is overwritten on every registration of the provider, whichever interface it
        // is registered under.
        sInstantiators.put(provider, instantiator);
    }

    /**
     * 获取指定模块接口类型的模块实现类类型列表。
     *
     * @param service 模块接口类型
     * @param <S>     模块接口类型
     * @return 模块实现类类型列表
     */
    public static synchronized <S> Set<Class<? extends S>> get(Class<S> service) {
        // The lookup passes a Class<S> key into a map keyed by Class<?>; the suppression covers
        // that check.
        @SuppressWarnings("SuspiciousMethodCalls")
        Set<Class<?>> set = sServices.get(service);
        // An unknown interface yields an empty set, never null. A known one yields a read-only
        // view of the registry's own set, so providers registered later for that interface also
        // appear in a set that was already returned. The raw cast lets the Class<?> elements be
        // presented as Class<? extends S>.
        return set == null ? Collections.<Class<? extends S>>emptySet()
                : Collections.<Class<? extends S>>unmodifiableSet((Set) set);
    }

    /*
     * 创建模块实现的实例。
     */
    @SuppressWarnings("unchecked")
    static synchronized <S> S newProvider(Class<? extends S> provider) throws Exception {
        // Looks up the Callable by provider class and runs it on each call, so every call returns
        // a new object. For a class that was never registered the lookup yields null and the call
        // throws NullPointerException. The constructor runs while the class lock is held, so a
        // slow constructor blocks register and get on other threads.
        return (S) sInstantiators.get(provider).call();
    }
}
