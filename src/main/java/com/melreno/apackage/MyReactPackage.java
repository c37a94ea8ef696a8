/*
 * Registers this app's own native views and modules with React Native; MainApplication adds it to
 * the host's package list. createViewManagers builds all seven view managers at once on each call,
 * five with the React context and two with no-argument constructors. getNativeModules instead
 * returns 27 ModuleSpec entries whose Providers construct each module only when it is requested,
 * all capturing the same ReactApplicationContext. Module metadata comes from LazyReactPackage's
 * reflection helper rather than a hand-written provider.
 */
package com.melreno.apackage;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.melreno.apackage.react.managers.BannerViewManager;
import com.melreno.apackage.react.managers.QmapViewManager;
import com.melreno.apackage.react.managers.ScanViewHhManager;
import com.melreno.apackage.react.managers.ScanViewManager;
import com.melreno.apackage.react.managers.SmstemplateViewManager;
import com.melreno.apackage.react.managers.SplashViewManager;
import com.melreno.apackage.react.managers.ZBarViewManager;
import com.melreno.apackage.react.modules.ContactsUtils;
import com.melreno.apackage.react.modules.DeviceUtils;
import com.melreno.apackage.react.modules.DownloadUtils;
import com.melreno.apackage.react.modules.EmitUtils;
import com.melreno.apackage.react.modules.FileOpener;
import com.melreno.apackage.react.modules.FullScreenVodAdUtils;
import com.melreno.apackage.react.modules.HkUtils;
import com.melreno.apackage.react.modules.IFlytekVoiceUtils;
import com.melreno.apackage.react.modules.ImageUtils;
import com.melreno.apackage.react.modules.LocationUtils;
import com.melreno.apackage.react.modules.PermissionUtils;
import com.melreno.apackage.react.modules.PlayVoiceUtils;
import com.melreno.apackage.react.modules.PrinterUtils;
import com.melreno.apackage.react.modules.PublicMethodUtils;
import com.melreno.apackage.react.modules.RNAndroidSoundPlayerUtils;
import com.melreno.apackage.react.modules.RNExitApp;
import com.melreno.apackage.react.modules.RewardAdUtils;
import com.melreno.apackage.react.modules.ShareOptionUtils;
import com.melreno.apackage.react.modules.SplashAdUtils;
import com.melreno.apackage.react.modules.SplashOtherAdUtils;
import com.melreno.apackage.react.modules.ToAndroidUtils;
import com.melreno.apackage.react.modules.UmengEventClickUtils;
import com.melreno.apackage.react.modules.UploadQiniuUtils;
import com.melreno.apackage.react.modules.UserInfoUtils;
import com.melreno.apackage.react.modules.WebSocketUtils;
import com.melreno.apackage.react.modules.speech.SpeechRecogUtils;
import com.melreno.apackage.react.modules.speech.SpeechRecognitionUtils;
import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;
import javax.inject.Provider;

/**
 * Extends LazyReactPackage, whose contract is the getNativeModules and getReactModuleInfoProvider
 * pair below.
 */
public class MyReactPackage extends LazyReactPackage {
    // 管理自定义控件
    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so adding or removing entries on the returned
        // list throws UnsupportedOperationException; new managers have to be added here.
        return Arrays.<ViewManager>asList(
                new ScanViewManager(reactContext),
                new ScanViewHhManager(reactContext),
                new ZBarViewManager(reactContext),
                new SmstemplateViewManager(reactContext),
                new SplashViewManager(),
                new QmapViewManager(reactContext),
                new BannerViewManager()
        );
    }
    // 管理原生模块，在js可以直接看成module名调用
    @Override
    public List<ModuleSpec> getNativeModules(@Nonnull final ReactApplicationContext reactContext) {
        // A fresh list is built on each call, so the specs and their Providers are never shared
        // between calls.
        List<ModuleSpec> modules = new ArrayList<>();

        // Each spec pairs a module class with an anonymous Provider that captures reactContext,
        // which is why the parameter is final; get() runs only when the module is needed and
        // creates a new instance each time it is called.
        modules.add(ModuleSpec.nativeModuleSpec(DeviceUtils.class, new Provider<NativeModule>() {
            public NativeModule get() {
                return new DeviceUtils(reactContext);
            }
        }));

        // The first thirteen specs carry no API annotation; their Provider bodies differ only in
        // the class they construct.
        modules.add(ModuleSpec.nativeModuleSpec(PublicMethodUtils.class, new Provider<NativeModule>() {
            public NativeModule get() {
                return new PublicMethodUtils(reactContext);
            }
        }));
        modules.add(ModuleSpec.nativeModuleSpec(ShareOptionUtils.class, new Provider<NativeModule>() {
            public NativeModule get() {
                return new ShareOptionUtils(reactContext);
            }
        }));
        modules.add(ModuleSpec.nativeModuleSpec(UmengEventClickUtils.class, new Provider<NativeModule>() {
            public NativeModule get() {
                return new UmengEventClickUtils(reactContext);
            }
        }));
        modules.add(ModuleSpec.nativeModuleSpec(PrinterUtils.class, new Provider<NativeModule>() {
            public NativeModule get() {
                return new PrinterUtils(reactContext);
            }
        }));
        modules.add(ModuleSpec.nativeModuleSpec(IFlytekVoiceUtils.class, new Provider<NativeModule>() {
            public NativeModule get() {
                return new IFlytekVoiceUtils(reactContext);
            }
        }));
        modules.add(ModuleSpec.nativeModuleSpec(WebSocketUtils.class, new Provider<NativeModule>() {
            public NativeModule get() {
                return new WebSocketUtils(reactContext);
            }
        }));
        // MainApplication's push click handler calls the static EmitUtils.sendEmit to forward
        // notification taps; this spec is what puts an EmitUtils instance on the bridge.
        modules.add(ModuleSpec.nativeModuleSpec(EmitUtils.class, new Provider<NativeModule>() {
            public NativeModule get() {
                return new EmitUtils(reactContext);
            }
        }));
        modules.add(ModuleSpec.nativeModuleSpec(UserInfoUtils.class, new Provider<NativeModule>() {
            public NativeModule get() {
                return new UserInfoUtils(reactContext);
            }
        }));
        modules.add(ModuleSpec.nativeModuleSpec(UploadQiniuUtils.class, new Provider<NativeModule>() {
            public NativeModule get() {
                return new UploadQiniuUtils(reactContext);
            }
        }));
        modules.add(ModuleSpec.nativeModuleSpec(HkUtils.class, new Provider<NativeModule>() {
            public NativeModule get() {
                return new HkUtils(reactContext);
            }
        }));
        modules.add(ModuleSpec.nativeModuleSpec(PermissionUtils.class, new Provider<NativeModule>() {
            public NativeModule get() {
                return new PermissionUtils(reactContext);
            }
        }));
        modules.add(ModuleSpec.nativeModuleSpec(LocationUtils.class, new Provider<NativeModule>() {
            public NativeModule get() {
                return new LocationUtils(reactContext);
            }
        }));

        // From here on every get() carries @RequiresApi(M), API level 23; that annotation only
        // informs lint and adds no runtime check, so these modules are still created on devices
        // below API 23.
        modules.add(ModuleSpec.nativeModuleSpec(RNExitApp.class, new Provider<NativeModule>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public NativeModule get() {
                return new RNExitApp(reactContext);
            }
        }));

        modules.add(ModuleSpec.nativeModuleSpec(PlayVoiceUtils.class, new Provider<NativeModule>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public NativeModule get() {
                return new PlayVoiceUtils(reactContext);
            }
        }));
        // SpeechRecogUtils and SpeechRecognitionUtils are separate classes with separate specs, so
        // each gets its own instance.
        modules.add(ModuleSpec.nativeModuleSpec(SpeechRecogUtils.class, new Provider<NativeModule>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public NativeModule get() {
                return new SpeechRecogUtils(reactContext);
            }
        }));
        modules.add(ModuleSpec.nativeModuleSpec(SpeechRecognitionUtils.class, new Provider<NativeModule>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public NativeModule get() {
                return new SpeechRecognitionUtils(reactContext);
            }
        }));
        modules.add(ModuleSpec.nativeModuleSpec(FileOpener.class, new Provider<NativeModule>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public NativeModule get() {
                return new FileOpener(reactContext);
            }
        }));
        modules.add(ModuleSpec.nativeModuleSpec(ToAndroidUtils.class, new Provider<NativeModule>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public NativeModule get() {
                return new ToAndroidUtils(reactContext);
            }
        }));
        modules.add(ModuleSpec.nativeModuleSpec(ContactsUtils.class, new Provider<NativeModule>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public NativeModule get() {
                return new ContactsUtils(reactContext);
            }
        }));

        // The specs below keep the same annotated form; a new module is added as another spec of
        // this shape before the return.
        modules.add(ModuleSpec.nativeModuleSpec(ImageUtils.class, new Provider<NativeModule>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public NativeModule get() {
                return new ImageUtils(reactContext);
            }
        }));

        modules.add(ModuleSpec.nativeModuleSpec(DownloadUtils.class, new Provider<NativeModule>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public NativeModule get() {
                return new DownloadUtils(reactContext);
            }
        }));

        modules.add(ModuleSpec.nativeModuleSpec(RNAndroidSoundPlayerUtils.class, new Provider<NativeModule>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public NativeModule get() {
                return new RNAndroidSoundPlayerUtils(reactContext);
            }
        }));

        // The four specs from here to the end follow the same pattern; their order in the list is
        // the order in which they are registered.
        modules.add(ModuleSpec.nativeModuleSpec(SplashAdUtils.class, new Provider<NativeModule>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public NativeModule get() {
                return new SplashAdUtils(reactContext);
            }
        }));
        modules.add(ModuleSpec.nativeModuleSpec(RewardAdUtils.class, new Provider<NativeModule>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public NativeModule get() {
                return new RewardAdUtils(reactContext);
            }
        }));
        modules.add(ModuleSpec.nativeModuleSpec(FullScreenVodAdUtils.class, new Provider<NativeModule>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public NativeModule get() {
                return new FullScreenVodAdUtils(reactContext);
            }
        }));
        modules.add(ModuleSpec.nativeModuleSpec(SplashOtherAdUtils.class, new Provider<NativeModule>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            public NativeModule get() {
                return new SplashOtherAdUtils(reactContext);
            }
        }));

        // Returns 27 specs: 13 without an API annotation followed by 14 marked @RequiresApi(M).
        return modules;
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        // Metadata for the specs above is looked up by reflection on this package's class rather
        // than listed here.
        return LazyReactPackage.getReactModuleInfoProviderViaReflection(this);
    }
}
