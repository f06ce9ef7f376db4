/*
 * Supplies Danish text for every user-facing string the init block assigns, on top of the defaults
 * from DefaultStrings.Base. A Kotlin superclass constructor finishes before a subclass init block
 * runs, so each assignment here replaces the inherited value. Any field not assigned keeps the
 * Base value. There is no logic, only a table of texts. Several texts hold markers such as %s,
 * #APP_NAME, ###, ##1, xxx or XX:XX, which stay literal and must survive any edit.
 */
package unnamed

/**
 * Built through the no-argument Base constructor, so all assignments below happen once, at
 * construction.
 */
class DanishStrings : DefaultStrings.Base() {
    init {
        thisCall = "Dette opkald"
        acceptUpdateBeforeContinuing = "Accepter opdateringen, før du fortsætter."
        improveExperienceTitle = "Vi bestræber os på at forbedre din oplevelse!"
        // Ends with the same words stored in readMoreHere ("Læs mere her"), followed by a full
        // stop; the two must match if one is reworded.
        appUpdatedPolicyMessage = "Din app er blevet opdateret til seneste version. Vores fortrolighedspolitik og slutbrugerlicensaftale er også blevet opdateret. Læs mere her."
        later = "Senere"
        iAccept = "Jeg accepterer"
        // Uses the lower-case token app_name, not the #APP_NAME form used further down; keep
        // whichever token each string already has.
        appUpdatedNotification =
            "app_name er blevet opdateret – accepter opdateret fortrolighedspolitik og slutbrugerlicensaftale."
        // Must stay a word that occurs verbatim inside improveExperienceTitle, which currently
        // contains "forbedre".
        improveHighlight = "forbedre"
        readMoreHere = "Læs mere her"
        // Same text as unansweredCallAftercallDescription; the fields are separate, so editing one
        // leaves the other unchanged.
        missedCallAftercallDescription =
            "Efteropkald efter et ubesvaret opkald med flere muligheder til håndtering af kontaktoplysninger."
        aftercallSettings = "Indstillinger for Efteropkald"
        completedCallAftercallDescription =
            "Efteropkald efter et opkald er gennemført med flere muligheder til håndtering af kontaktoplysninger."
        unansweredCallAftercallDescription =
            "Efteropkald efter et ubesvaret opkald med flere muligheder til håndtering af kontaktoplysninger."
        realTimeCallerInfo = "Opkaldsoplysninger i realtid"
        showCallerInfoForContacts = "Vis opkaldsoplysninger til kontakter i telefonbog"
        aftercallPlacement = "Placering af efteropkald"
        aftercallRequiresOtherFeature = "Efteropkald kan kun være aktivt, hvis mindst én anden efteropkaldsfunktion er aktiveret."
        unknownCallerAftercallDescription =
            "Efteropkald efter et opkald fra et nummer, som ikke er i din kontaktliste, med flere muligheder til håndtering af kontaktoplysninger."
        // Holds one %s slot and uses \n\n for blank lines between paragraphs; if the text goes
        // through String.format, a second %s or a bare % would make formatting throw or mismatch.
        callerInfoIntroMessage =
            "%s viser opkaldsoplysninger til dig - selv dem som ikke er på din kontaktliste. Opkaldsoplysninger viser en pop op-besked under og efter opkald.\n\nDu kan ændre efteropkald efter dine præferencer i indstillinger.\n\nVed at bruge denne tjeneste accepterer du slutbrugerlicensaftalen og fortrolighedspolitikken.\n\nGod fornøjelse!"
        permissionsRequiredMessage =
            "Hvis du vil aktivere efteropkaldsfunktioner, skal alle tilladelser gives. Vil du ændre indstillinger for tilladelser?"
        overlayPermissionMessage =
            "For at bruge den gratis efteropkaldsfunktion, skal vi bede dig om overlapningstilladelsen. Når du har aktiveret tilladelsen, så bare tryk på tilbage"
        aftercallFeature = "Efteropkaldsfunktion"
        tryAftercall = "Prøv efteropkald"
        freeAftercall = "Gratis efteropkald"
        showRemindersInNotifications = "Vis påmindelser i notifikationer"
        // The four setup hints share one sentence and differ only in the quoted setting name,
        // written with escaped quotes inside the Kotlin string.
        autostartHint =
            "En sidste ting! Rul ned til denne app, og aktiver \"Autostart\" i indstillinger. Så kører appen perfekt."
        startupAppsHint =
            "En sidste ting! Rul ned til denne app, og aktiver \"Opstarts-apps\" i indstillinger. Så kører appen perfekt."
        automaticStartHint =
            "En sidste ting! Rul ned til denne app, og aktiver \"Automatisk start\" i indstillinger. Så kører appen perfekt."
        protectedAppsHint =
            "En sidste ting! Føj denne app til \"Beskyttede apps\" i indstillinger. Så kører appen perfekt."
        // The #APP_NAME token appears in this and the next six texts and is kept literally;
        // changing its spelling or case means the text no longer carries the same token.
        getMostOutOfApp = "Få mest muligt ud af #APP_NAME"
        completeSetupBenefit =
            "Hvis du gennemfører opsætningen, kan #APP_NAME identificere opkald og hjælpe med at beskytte dig mod telefonspam."
        incompleteSetupWarning =
            "Hvis du ikke gennemfører opsætningen, kan #APP_NAME ikke hjælpe dig med at identificere opkald fra spammere."
        completeSetup = "Gennemfør opsætning"
        setupIncompleteMessage =
            "#APP_NAME kan ikke identificere og hjælpe med at beskytte dig mod spamopkald, hvis du ikke gennemfører opsætningen af appen."
        activate = "Aktiver"
        settingsDisabledMessage =
            "#APP_NAME kan ikke identificere og hjælpe med at beskytte dig mod spamopkald, hvis du ikke aktiverer indstillingerne."
        enableSettingsBenefit =
            "Ved at aktivere indstillingerne kan #APP_NAME identificere opkald og hjælpe med at beskytte dig mod telefonspam."
        settingsDisabledWarning =
            "Hvis du ikke aktiverer indstillingerne, kan #APP_NAME ikke hjælpe dig med at identificere spamopkald."
        // Upper-case labels such as this one are stored already capitalised rather than derived
        // from a lower-case field, so seeWhoIsCalling and whoIsCalling are edited independently.
        seeWhoIsCalling = "SE HVEM DER RINGER"
        spamIdentificationReassurance = "Bare rolig! Vi identificerer spamopkald!"
        whoIsCallingCaps = "HVEM RINGER"
        // This and callLogPermissionDescription explain the same call-log access at two lengths;
        // callLog holds the bare name that also appears inside the description.
        callLogPermissionReason =
            "Ved at give appen tilladelse til din opkaldshistorik kan vi identificere telefonnumre"
        callLogPermissionDescription =
            "Ved at give denne tilladelse får appen adgang til din telefons Opkaldslog for at kunne identificere numre."
        callLog = "Opkaldslog"
        beBetterInformedCaps = "VÆR BEDRE OPLYST"
        contactsInfoDescription = "Få nemt oplysninger om opkald til dine kontakter. Få statistik og mere!"
        wantBetterService = "VIL DU HAVE BEDRE SERVICE?"
        locationAccessQuestion = "Må vi få adgang til din lokation?"
        thanks = "TAK!"
        continueLabel = "Fortsæt"
        okImIn = "OK, jeg er med"
        // The three greetings are separate fields, one per part of the day.
        goodMorning = "God morgen"
        goodAfternoon = "God eftermiddag"
        goodEvening = "God aften"
        callBack = "Ring tilbage"
        sendQuickReply = "Send hurtigt svar, vælg fra flere"
        addCallerToContacts = "Tilføj opkaldsperson til kontakter"
        sendSms = "Send SMS"
        customizeSettings = "Tilpas indstillinger"
        // XX:XX and YY:YY are literal markers for sunrise and sunset; both must remain in the
        // sentence.
        sunriseSunset = "I dag står solen op kl. XX:XX og går ned kl. YY:YY"
        overview = "Oversigt"
        lastCall = "Sidste opkald"
        tapToCall = "Tryk for at ring til dette nummer"
        tapToSeeMap = "Tryk for at se kort"
        tapToSendEmail = "Tryk for at sende e-mail"
        tapToSeeMore = "Tryk for at se mere"
        tapToReturnToCall = "Tryk for at gå tilbage til opkald"
        editContact = "Rediger kontakt"
        alternativeBusiness = "Alternativ forretning"
        data = "Data"
        adPersonalization = "Tilpasning af reklame"
        adPersonalizationDescription = "Gør de viste reklamer mere relevante for dig."
        deleteDataAndContent = "Slet dine data og indhold"
        deleteDataDescription =
            "Fjern alle dine data og indhold fra dette program. Vær opmærksom på, at dette nulstiller appen og sletter alle data."
        personalizeAdsQuestion = "Tilpas reklame personligt?"
        personalizeAdsDescription = "Ved at fortsætte kan du tilpasse dine præferencer for personlige reklamer."
        deleteDataConfirmation =
            "Er du sikker? Hvis du fortsætter, slettes alle data og alt indhold. Vi kan ikke længere levere vores tjenester til dig. Hvis du vil fortsætte med at bruge appen, ville du være nødt til at tilmelde dig igen."
        deleteCaps = "SLET"
        preparingApp = "Forbereder app..."
        preparingTerms = "Forbereder forhold..."
        thanksForDownloading = "Tak, fordi du har hentet denne app."
        acceptTermsToWork = "Hvis den skal fungere, skal du acceptere følgende vilkår og betingelser."
        noIdentifyingDataNotice = "Denne app hverken bruger eller indsamler data, som kan bruges til at identificere dig på nogen måde."
        termsUpdatedEu = "Vi har opdateret vores betingelser på grund af nye EU-regler."
        reviewAndAccept = "Gennemse og accepter for at fortsætte med at bruge denne app."
        acceptTermsRequired = "Accepter vilkår og betingelser for at appen kan fungere."
        tryAgain = "Prøv igen"
        continueCaps = "FORTSÆT"
        // acceptInfinitive and acceptImperative are two forms of the same verb, both lower case,
        // differing only by the final e.
        acceptInfinitive = "acceptere"
        acceptImperative = "accepter"
        // Keeps the literal ## marker inside the sentence; retain it when rewording.
        errorTryAgain = "Fejl: ## - prøv igen."
        licenses = "Licenser"
        // The seven call and minute counters share the literal xxx marker and each ends with a
        // colon and a space, so text appended directly after them stays separated.
        callsToday = "Antal opkald med xxx i dag: "
        callsThisWeek = "Antal opkald med xxx i denne uge: "
        callsThisMonth = "Antal opkald med xxx i denne måned: "
        minutesToday = "Minutters opkald med xxx i dag: "
        minutesThisWeek = "Minutters opkald med xxx i denne uge: "
        minutesThisMonth = "Minutters opkald med xxx i denne måned: "
        minutesTotal = "Minutters opkald med xxx i alt: "
        // Nine weather conditions each get their own label, plus weatherUnknown as a tenth.
        weatherClear = "Klart"
        weatherCloudy = "Overskyet"
        weatherFoggy = "Tåget"
        weatherMisty = "Diset"
        weatherIcy = "Isglat"
        weatherRain = "Regn"
        weatherSnow = "Sne"
        weatherStorm = "Storm"
        weatherWindy = "Blæsende"
        weatherUnknown = "Ukendt"
        swipeToStart = "Swipe for at komme i gang med det samme!"
        beMoreInformed = "Vær mere informeret"
        contactsInfoStats = "Se nemt information om opkald til dine kontakter. Se også statistikker mm."
        contactsAccessQuestion = "Må vi få adgang til dine kontakter?"
        // Same text as continueLabel, but a separate field.
        onboardingContinue = "Fortsæt"
        whoIsCalling = "Hvem ringer?"
        whoIsCallingDescription =
            "Få øjeblikkeligt gratis info om, hvem der ringer til dig - også hvis vedkommende ikke er i dine kontakter."
        manageCallsQuestion = "Må vi administrere opkald?"
        whoIsNearby = "Hvem er i nærheden?"
        whoIsNearbyDescription = "Se i real-time, om dine kontakter er i nærheden."
        seeLocationQuestion = "Må vi se din placering?"
        noThanks = "Nej tak"
        // These texts each carry exactly one %s, as does welcomeTo further down; the count must
        // stay the same through edits for the same formatting reason as callerInfoIntroMessage.
        newFeatureIdentifiesCalls = "Ny funktion giver %s mulighed for at identificere opkald for dig"
        identifiesCallsForYou = "%s identificerer opkald for dig"
        allow = "Tillad"
        decline = "Afvis"
        spamNumber = "Spam-nummer"
        spamNumberCaps = "SPAM-nummer"
        searchResult = "Søgeresultat"
        // Same text as unknownContactTitle further down.
        unknownContact = "Ukendt kontakt"
        writeEmail = "Skriv en e-mail"
        setReminder = "Indstil en påmindelse"
        noMoreAds = "Slut med reklamer"
        contactViaWhatsapp = "Kontakt via Whatsapp"
        contactViaSkype = "Kontakt via Skype"
        searchOnGoogle = "Søg på Google"
        warnFriends = "Advar dine venner"
        youMissedACall = "Du gik glip af et opkald"
        // Same text as missedCall, and noAnswer below matches noAnswerCall; each pair is still two
        // fields.
        missedCallTitle = "Ubesvaret opkald"
        wouldYouCallBack = "vil du ringe tilbage?"
        callBackQuestion = "ring tilbage?"
        alternatives = "Alternativer"
        details = "Detaljer"
        sponsored = "Sponsoreret"
        install = "Installer"
        endCall = "ASLUT OPKALD"
        identifyContact = "Identificer kontakt"
        enterName = "Indtast navn"
        cancel = "Annuller"
        reminder = "Påmindelse"
        // ### appears here and in spamWarningShareMessage as a literal marker.
        callBackNumber = "Ring tilbage ###"
        avoidSpamCalls = "Undgå Spam-opkald"
        // Contains \n\n and ends with a colon and a space, so anything appended follows on the
        // same line as the colon.
        spamWarningShareMessage =
            "Hej, jeg ville bare sige, at jeg modtager spam-opkald fra dette nummer: ###\n\nHvis du ønsker at modtage alarmer om spam, download denne app med opkalds-id: "
        // Ends with a trailing space, like the counter texts above.
        shareContactMessage =
            "Hej, jeg vil dele denne kontakt med dig. Klik på vedhæftningen for at gemme kontakten.\n\nHent CIA for at identificere ukendte numre "
        contactSuggestion = "Kontaktforslag"
        undo = "Fortryd"
        numberBlocked = "Nummeret er blokeret"
        numberUnblocked = "Nummeret er ikke længere blokeret"
        reminderSet = "Påmindelse er indstillet"
        chooseTime = "Vælg et tidspunkt"
        // Durations are fixed text with the digits inside; one hour uses the singular time, the
        // others minutter.
        fiveMinutes = "5 minutter"
        thirtyMinutes = "30 minutter"
        oneHour = "1 time"
        customTime = "Brugerindstillet tid"
        cantTalkCallLater = "Kan ikke snakke nu, ringer senere"
        cantTalkTextMe = "Kan ikke snakke nu, skriv til mig"
        onMyWay = "Er på vej..."
        customMessage = "Brugerindstillet besked"
        sms = "SMS"
        drag = "Træk"
        // Shares the text "Afvis" with decline.
        dismiss = "Afvis"
        seeMore = "Se mere"
        blockContactConfirmation = "Er du sikker på, at du vil blokere denne kontakt?"
        noResultsPoorNetwork = "Der var ingen resultater på grund af dårlig netværksdækning."
        privateNumber = "Privat nummer..."
        searching = "Søger..."
        callCompleted = "Opkald gennemført"
        noAnswer = "Intet svar"
        other = "Andet"
        callAgain = "Ring igen"
        callNow = "Ring nu!"
        save = "Gem"
        // Uses the marker ##1, different from the ## and ### markers elsewhere; each string keeps
        // its own form.
        missedCallAt = "Ubesvaret opkald hos: ##1"
        contactSaved = "Kontakt gemt"
        newContact = "Ny kontakt"
        send = "Send"
        foundIn = "Fundet i"
        foundInContacts = "Fundet i kontakter"
        writeReviewOptional = "Skriv en bedømmelse (ikke obligatorisk)"
        writeReview = "Skriv en bedømmelse"
        reviewSent = "Bedømmelse sendt"
        rateBusiness = "Bedøm denne virksomhed"
        // settingsLower is the bare noun and theSettings the definite form with -ne, both lower
        // case.
        settingsLower = "indstillinger"
        missedCall = "Ubesvaret opkald"
        completedCall = "Gennemført opkald"
        noAnswerCall = "Intet svar"
        identifyNumbersDescription = "Identificér numre - selv dem som ikke er på din kontaktliste."
        extra = "Ekstra"
        placement = "Placering"
        top = "Top "
        middle = "Midten"
        bottom = "Bund"
        about = "Om"
        readTermsAndPrivacy = "Læs betingelserne for brug og privatliv"
        version = "Version"
        currentScreen = "Nuværende skærm"
        changesTakeEffect = "Ændringer vil træde i kraft om få minutter"
        pleaseNote = "Bemærk venligst"
        unknownNumber = "Ukendt nummer"
        reportIssue = "Rapporter problem"
        theSettings = "indstillingerne"
        welcomeTo = "Velkommen til %s"
        goToApp = "Gå til app'en"
        block = "Bloker"
        blocked = "Blokeret"
        mapCaps = "KORT"
        likeCaps = "SYNES GODT OM"
        unknownContactTitle = "Ukendt kontakt"
        editNumberInfo = "Rediger information for telefonnummer:"
        helpOthersIdentify = "Hjælp andre med at identificere dette nummer"
        yesIWantToHelp = "Ja - jeg vil gerne hjælpe!"
        thanksForHelp = "Tak for hjælpen!"
        businessNumber = "Forretningsnummer"
        category = "Kategori"
        businessName = "Forretningsnavn"
        saveCaps = "GEM"
        firstName = "Fornavn"
        lastName = "Efternavn"
        address = "Adresse"
        postalCode = "Postnummer"
        city = "By"
        fillAllFields = "Udfyld venlist alle felter"
        dontShowAgainForNumber = "Vis ikke denne skærm igen for dette nummer"
        overlayPermission = "Overlapningstilladelse"
        okay = "Okay"
        permissionExplanation = "Forklaring af tilladelser"
        requiredPermissionsIntro = "For at kunne bruge alle appfunktioner er følgende tilladelser påkrævede:"
        changesSaved = "Ændringer gemt"
        useLocationForSearch = "Brug din placering til at forbedre dine søgeresultater"
        enableAtLeastOneCallerIdScreen = "Aktivér venligst mindst én til Caller ID-skærm for at bruge denne funktion"
        dontAskAgain = "Spørg ikke igen"
        yourPosition = "Din position"
        noTitle = "Ingen titel"
        writePersonalMessage = "Skriv personlig besked"
        today = "I dag"
        tomorrow = "I morgen"
        messages = "Beskeder"
        sendEmail = "Send e-mail"
        calendar = "Kalender"
        web = "Web"
        duration = "Varighed"
        updatedTermsDialogMessage = "Dear valued user. The app has recently been updated, and as we want to continue to serve you with a safe and useful product, we encourage you to read the most recent terms and conditions. Do you accept these conditions"
        updatedFeaturesDialogMessage = "Dear valued user. The app has recently been updated, with some added features like news and weather cards on this after-call screen."
        appUpdatedTitle = "App Updated"
        yesAccept = "Yes - Accept"
        readMore = "Read More"
        weatherAttribution = "Vejrdata er stillet til rådighed af OpenWeather"
        latestNews = "Seneste nyheder"
        weatherForecast = "Vejrudsigt"
    }
}
