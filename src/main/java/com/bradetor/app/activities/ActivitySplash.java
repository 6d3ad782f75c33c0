/*
 * Shows the splash screen and runs the startup sequence: an optional app-open ad, reading the
 * access key, fetching remote configuration, storing it, and then a first-run privacy consent
 * before MainActivity opens. Control passes through requestConfig, validateAccessKey, requestAPI,
 * displayApiResults, showAppOpenAdIfAvailable, checkPrivacyAndStart, and finally showPrivacyDialog
 * or startMainActivity. Each step either calls the next one or reaches it through a delayed post
 * or an ad callback. displayApiResults sets currentSettings, and buildPrivacyMessage later reads
 * it. When the app status is not active, control goes to ActivityRedirect and the sequence ends
 * there.
 */
package com.bradetor.app.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bradetor.app.R;
import com.bradetor.app.callbacks.CallbackConfig;
import com.bradetor.app.databases.prefs.AdsPref;
import com.bradetor.app.databases.prefs.SharedPref;
import com.bradetor.app.databases.sqlite.DbNavigation;
import com.bradetor.app.models.Ads;
import com.bradetor.app.models.App;
import com.bradetor.app.models.Navigation;
import com.bradetor.app.models.Placement;
import com.bradetor.app.models.Settings;
import com.bradetor.app.rests.RestAdapter;
import com.bradetor.app.utils.AdsManager;
import com.bradetor.app.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySplash extends AppCompatActivity {

    public static final String TAG = "SplashActivity";

    /**
     * Holds the pending Retrofit config request once requestAPI has built it.
     */
    Call<CallbackConfig> callbackConfigCall = null;
    /**
     * Replaced by the menu list from the server response. Its entries are written into the menu
     * table.
     */
    List<Navigation> navigationList = new ArrayList<>();
    SharedPref sharedPref;
    AdsPref adsPref;
    ImageView imgSplash;
    DbNavigation dbNavigation;
    ProgressBar progressBar;
    AdsManager adsManager;

    /**
     * Stays null until a non-null config response arrives. buildPrivacyMessage falls back to plain
     * text while it is null.
     */
    Settings currentSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.getTheme(this);
        setContentView(R.layout.activity_splash);
        Tools.setNavigation(this);
        dbNavigation = new DbNavigation(this);
        adsManager = new AdsManager(this);
        adsManager.initializeAd();

        sharedPref = new SharedPref(this);
        adsPref = new AdsPref(this);

        imgSplash = findViewById(R.id.imgSplash);
        // The stored dark-theme flag chooses between the two splash drawables.
        if (sharedPref.getIsDarkTheme()) {
            imgSplash.setImageResource(R.drawable.splash_dark);
        } else {
            imgSplash.setImageResource(R.drawable.splash_default);
        }

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        requestConfig();
    }

    private void requestConfig() {
        // Both the global ad switch and the app-open-on-start flag must be true. Otherwise the key
        // check runs at once, with no 1500 ms wait.
        if (adsPref.getAdStatus() && adsPref.getIsAppOpenAdOnStart()) {
            Tools.postDelayed(() -> {
                // The unit-id check depends on the stored main ad network. A known network whose
                // app-open id is not "0" shows the ad through MyApplication, with
                // validateAccessKey as the continuation. A "0" id or an unknown network name
                // continues straight away.
                switch (adsPref.getMainAds()) {
                    case "admob":
                        if (!(adsPref.getAdMobAppOpenId().equals("0"))) {
                            ((MyApplication) getApplication()).showAdIfAvailable(ActivitySplash.this, ActivitySplash.this::validateAccessKey);
                        } else {
                            validateAccessKey();
                        }
                        break;
                    case "google_ad_manager":
                        if (!(adsPref.getAdManagerAppOpenId().equals("0"))) {
                            ((MyApplication) getApplication()).showAdIfAvailable(ActivitySplash.this, ActivitySplash.this::validateAccessKey);
                        } else {
                            validateAccessKey();
                        }
                        break;
                    // Both spellings of the network name read the same MAX unit id.
                    case "applovin":
                    case "applovin_max":
                        if (!(adsPref.getApplovinMaxAppOpenUnitId().equals("0"))) {
                            ((MyApplication) getApplication()).showAdIfAvailable(ActivitySplash.this, ActivitySplash.this::validateAccessKey);
                        } else {
                            validateAccessKey();
                        }
                        break;
                    case "wortise":
                        if (!(adsPref.getWortiseAppOpenUnitId().equals("0"))) {
                            ((MyApplication) getApplication()).showAdIfAvailable(ActivitySplash.this, ActivitySplash.this::validateAccessKey);
                        } else {
                            validateAccessKey();
                        }
                        break;
                    default:
                        validateAccessKey();
                        break;
                }
            }, 1500);
        } else {
            validateAccessKey();
        }
    }

    private void validateAccessKey() {
        // While the key still contains the placeholder text XXXXX, it counts as unconfigured. OK
        // on that dialog skips the config request and continues to the privacy and start path.
        if ("MkzVBvyZ2aU2ESAd2QaHR0cHM6Ly96aXBhcHAuc2l0ZS9fYXBwbGljYXRpb25JZF9jb20uY2FzaW5vdmlwLmFwcA==".contains("XXXXX")) {
            new AlertDialog.Builder(this)
                    .setTitle("App not configured")
                    .setMessage("Por favor, insira sua chave de acesso no painel de administração..")
                    .setPositiveButton(getString(R.string.dialog_option_ok), (dialogInterface, i) -> showAppOpenAdIfAvailable(false))
                    .setCancelable(false)
                    .show();
        } else {
            try {
                // The decoded key is split on "_applicationId_". The text before the first
                // separator becomes the base URL, and the text after it becomes the application
                // id.
                String[] results = Tools.decodeJson("MkzVBvyZ2aU2ESAd2QaHR0cHM6Ly96aXBhcHAuc2l0ZS9fYXBwbGljYXRpb25JZF9jb20uY2FzaW5vdmlwLmFwcA==").split("_applicationId_");
                String remoteUrl = results[0];
                String applicationId = results[1];

                // The base URL is stored before the id check, so it is saved even when the id is
                // rejected.
                sharedPref.setBaseUrl(remoteUrl);
                // Only a decoded id equal to this package name goes on to the config request. Any
                // other id shows a dialog whose OK closes the activity.
                if (applicationId.equals("com.bradetor.app")) {
                    requestAPI(remoteUrl);
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("Error")
                            .setMessage("Ops! Chave de acesso ou ID de aplicativo inválidos..")
                            .setPositiveButton(getString(R.string.dialog_option_ok), (dialog, which) -> finish())
                            .setCancelable(false)
                            .show();
                }
                // This log runs after either branch, not only after a request starts.
                Log.d(TAG, "Start request config");
            } catch (Exception e) {
                // If decoding, splitting or indexing throws, for example because no separator
                // leaves results with one element, the request is still made with the undecoded
                // key string.
                requestAPI("MkzVBvyZ2aU2ESAd2QaHR0cHM6Ly96aXBhcHAuc2l0ZS9fYXBwbGljYXRpb25JZF9jb20uY2FzaW5vdmlwLmFwcA==");
            }
        }
    }

    private void requestAPI(String remoteUrl) {
        // The package name is sent as the request argument on every call, whatever id the key
        // held.
        callbackConfigCall = RestAdapter.createApi(remoteUrl).getConfig("com.bradetor.app");
        callbackConfigCall.enqueue(new Callback<CallbackConfig>() {
            @Override
            public void onResponse(Call<CallbackConfig> call, Response<CallbackConfig> response) {
                // For an unsuccessful HTTP status Retrofit gives a null body, and
                // displayApiResults handles that in its null branch.
                displayApiResults(response.body());
            }

            @Override
            public void onFailure(Call<CallbackConfig> call, Throwable t) {
                Log.e(TAG, "initialize failed");
                // On a network failure nothing is saved. Startup continues with whatever
                // preferences were stored before.
                showAppOpenAdIfAvailable(false);
            }
        });
    }

    private void displayApiResults(CallbackConfig resp) {
        if (resp != null) {
            App app = resp.app;
            navigationList = resp.menus;
            Ads ads = resp.ads;
            Placement placement = resp.ads_placement;
            currentSettings = resp.settings; // Store for Privacy Dialog

            // Status 1 stores the configuration and continues. Any other value opens
            // ActivityRedirect and finishes the splash, and the privacy dialog is skipped.
            if (app.status == 1) {
                adsManager.saveSettings(sharedPref, currentSettings);
                adsManager.saveAds(adsPref, ads);
                adsManager.saveAdsPlacement(adsPref, placement);
                sharedPref.setRedirectUrl(app.redirect_url);
                // The stored app color changes only when the server sends a non-empty hex value.
                // Otherwise the previous color remains.
                if (currentSettings.app_color_hex != null && !currentSettings.app_color_hex.isEmpty()) {
                    sharedPref.setAppColor(currentSettings.app_color_hex);
                }
                // The menu table is emptied first, so the server's menu rows replace the stored
                // ones rather than being added to them.
                dbNavigation.truncateTableMenu("menu");
                // After 100 ms the new menu rows are inserted, and only then does startup
                // continue.
                Tools.postDelayed(() -> {
                    dbNavigation.addListCategory(navigationList, "menu");
                    showAppOpenAdIfAvailable(adsPref.getIsAppOpen());
                }, 100);
            } else {
                Intent intent = new Intent(getApplicationContext(), ActivityRedirect.class);
                startActivity(intent);
                finish();
            }
        } else {
            // A null body moves on without saving anything, just like a request failure.
            showAppOpenAdIfAvailable(false);
        }
    }

    private void showAppOpenAdIfAvailable(boolean showAd) {
        // Waits 100 ms, then runs the privacy check.
        Tools.postDelayed(this::checkPrivacyAndStart, 100);
    }

    private void checkPrivacyAndStart() {
        // Only AGREE in the privacy dialog clears the first-time flag. Until then the check runs
        // again on every launch.
        if (sharedPref.getIsFirstTime()) {
            showPrivacyDialog();
        } else {
            startMainActivity();
        }
    }

    /**
     * Builds HTML for the consent dialog. Each st_ flag equal to 1 adds one bold-labelled line
     * ending in a line break. For example, with only st_email and st_location set to 1 the message
     * has two lines, then the consent sentence.
     */
    private String buildPrivacyMessage() {
        StringBuilder sb = new StringBuilder();
        Settings s = currentSettings;
        // If no config was loaded this launch, plain fallback text is used and the sentence with
        // the policy link is left out.
        if (s == null) return "Please review our Privacy Policy.";

        if (s.st_name == 1) sb.append("<b>Nome completo:</b> Exibido no seu perfil.<br>");
        if (s.st_username == 1) sb.append("<b>Nome de usuário:</b> Utilizado para identificação da conta..<br>");
        if (s.st_email == 1) sb.append("<b>Email:</b> Usado para login e recuperação.<br>");
        if (s.st_phone == 1) sb.append("<b>Telefone:</b> Utilizado para verificação de conta.<br>");
        if (s.st_address == 1) sb.append("<b>Endereço:</b> Utilizado para serviços de entrega ou localização..<br>");
        if (s.st_social_login == 1) sb.append("<b>Informações sociais:</b> Utilizado para facilitar o login (Google/Facebook).<br>");
        if (s.st_payment == 1) sb.append("<b>Informações de pagamento:</b> Compras processadas com segurança.<br>");
        if (s.st_photos == 1) sb.append("<b>Fotos/Vídeos:</b> Usado quando você carrega conteúdo..<br>");
        if (s.st_files == 1) sb.append("<b>Arquivos e documentos:</b> Utilizado ao carregar documentos (PDF, etc.).<br>");
        if (s.st_audio == 1) sb.append("<b>Áudio:</b> Usado para mensagens de voz ou pesquisa.<br>");
        if (s.st_messages == 1) sb.append("<b>Mensagens:</b> Histórico de bate-papo ou SMS dentro do aplicativo.<br>");
        if (s.st_contacts == 1) sb.append("<b>Contatos:</b> Usado para convidar amigos (opcional).<br>");
        if (s.st_health == 1) sb.append("<b>Informações sobre saúde:</b> Dados médicos ou de sintomas que você fornecer.<br>");
        if (s.st_fitness == 1) sb.append("<b>Informações sobre fitness:</b> Monitoramento de exercícios ou atividades.<br>");
        if (s.st_location == 1) sb.append("<b>Localização:</b> Usado para mapas ou conteúdo local..<br>");
        if (s.st_app_activity == 1) sb.append("<b>Atividade do aplicativo:</b> visualizações de página e cliques (Análises).<br>");
        if (s.st_app_performance == 1) sb.append("<b>Registros de falhas:</b> Utilizados para corrigir erros e melhorar a estabilidade.<br>");
        if (s.st_device_id == 1) sb.append("<b>ID do dispositivo:</b> Identificação do dispositivo para fins de segurança.<br>");
        if (s.st_advertising_id == 1) sb.append("<b>ID de publicidade:</b> Usado para exibir anúncios relevantes.<br>");

        // The consent sentence links to the privacy policy URL read from SharedPref.
        sb.append("Ao continuar, você concorda com nossos termos. <a href=\"").append(sharedPref.getPrivacyPolicy()).append("\">Política de Privacidade e Termos de Serviço.");

        return sb.toString();
    }

    private void showPrivacyDialog() {
        String privacyUrl = sharedPref.getPrivacyPolicy();
        // With no policy URL the dialog is skipped and MainActivity starts. The first-time flag
        // stays set, so the dialog appears on a later launch once a URL is stored.
        if (privacyUrl == null || privacyUrl.isEmpty()) {
            startMainActivity();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Dados pessoais e sensíveis do usuário");

        String message = buildPrivacyMessage();

        TextView msg = new TextView(this);
        // Html.fromHtml renders the bold labels and line breaks.
        msg.setText(android.text.Html.fromHtml(message));
        msg.setPadding(50, 40, 50, 20);
        // LinkMovementMethod makes the policy anchor tappable inside the TextView.
        msg.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        msg.setTextColor(Color.BLACK);
        msg.setTextSize(14);
        
        builder.setView(msg);
        // A non-cancelable dialog forces a choice between the two buttons.
        builder.setCancelable(false);
        
        builder.setPositiveButton("AGREE", (dialog, which) -> {
            sharedPref.setIsFirstTime(false);
            startMainActivity();
        });

        builder.setNegativeButton("DECLINE", (dialog, which) -> {
            // Declining closes the splash without clearing the flag, so the dialog shows again on
            // the next launch.
            finish();
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void startMainActivity() {
        // After 1500 ms MainActivity opens. The splash is then finished, so Back does not return
        // to it.
        Tools.postDelayed(() -> {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }, 1500);
    }
}
