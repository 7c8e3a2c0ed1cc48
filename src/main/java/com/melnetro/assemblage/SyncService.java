/*
 * Sends locally saved field data from a folder tree on external storage to a web server, one
 * upload at a time. onHandleIntent starts a sync loop on its own thread. Each pass lists the entry
 * folders under the assemblage root, picks the next files to send from the folder's name prefix
 * and the files still present, and submits one Runnable per file to a single-thread executor.
 * App.stringList holds an MD5 key for each queued job so a file is not queued twice, and most
 * uploaders delete their file after an OK reply. A last job either stops the service once no entry
 * folders remain or starts the next pass a minute later.
 */
package com.melnetro.assemblage;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServerRequest;
import unnamed.PhotoHelper;

/**
 * An IntentService whose handler only starts the sync loop. The scan runs on a plain thread and
 * the uploads run on the executor. App.enabledFlag, App.stringList and App.currentUser are the
 * state shared between the start request, each pass and every uploader job.
 */
public class SyncService extends IntentService {
    /**
     * Root of all pending data, fixed when the service object is built. Every entry folder is a
     * direct child of this path. The 'schools' and 'members' children are never treated as entries
     * by the loop.
     */
    private final String rootPath = Environment.getExternalStorageDirectory().toString() + File.separator + "assemblage";
    /**
     * Stays null until onHandleIntent starts a loop. It has a single thread, so jobs run one after
     * another in the order they were submitted. That ordering is what makes an entry's folder
     * cleanup and each pass's final check run only after the uploads queued before them.
     */
    private ExecutorService executor = null;
    /**
     * Construction time in milliseconds. It is used only to tag the start, stop and restart log
     * lines, so lines from one service instance can be told apart from another's.
     */
    private long startTime = 0;

    public SyncService() {
        // IntentService uses this name for its worker thread.
        super(SyncService.class.getName());
        startTime = System.currentTimeMillis();
        // With redelivery on, if the process is killed before onHandleIntent returns, the system
        // restarts the service and delivers the intent again, so the start checks run once more.
        this.setIntentRedelivery(true);
    }

    /**
     * Posts a high-priority, auto-cancelling notification that shows the message as big text, and
     * briefly wakes the device. The id string becomes the notification id through Integer.valueOf,
     * so it must be numeric text. Posting again with the same id replaces the earlier
     * notification, so each entry code keeps at most one visible notice.
     */
    public void showNotification(String id, String title, String message) {
        Notification.Builder mBuilder =
                new Notification.Builder(this)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setCategory(Notification.CATEGORY_MESSAGE)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.logo)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo))
                        .setContentTitle(title)
                        .setTicker(title)
                        .setContentText(message)
                        .setSubText("")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setStyle(new Notification.BigTextStyle().bigText(message));

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK combined with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is
        // taken, so the notification is seen at once.
        PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP), "Assemblage");
        // The timed acquire releases the lock by itself after 15000 ms (15 seconds), which is why
        // no release call follows.
        wakeLock.acquire(15000);

        NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Integer.valueOf throws NumberFormatException for text such as 'A12' before notify runs,
        // and the exception goes back to the caller. The wake lock has already been taken by then
        // and still ends on its timeout.
        mManager.notify(Integer.valueOf(id), mBuilder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // Sync needs both a network connection and a non-empty App.currentUser. Every pass and
        // every uploader checks the same pair again before doing any work.
        if (!PhotoHelper.isNetworkAvailable(this.getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
        {
            // Clearing the flag and all queued keys means the next start request that passes the
            // check begins a fresh loop, with no file still marked as queued.
            App.enabledFlag = false;
            App.stringList.clear();
            this.stopSelf();
            return;
        }

        // The flag turns repeat start requests into no-ops while a loop is live, so two loops
        // never feed uploads into two executors at the same time.
        if (!App.enabledFlag)
        {
            App.enabledFlag = true;

            // A fresh executor is made for each loop, because a stopped loop shuts its executor
            // down and a shut-down executor rejects new jobs.
            executor = Executors.newSingleThreadExecutor();

            // The first pass runs on a new thread. Later passes are started by the final job of
            // the pass before, each on a new thread.
            new Thread(this.syncTask).start();

            Log.e("Assemblage", "Sync Service Started - " + this.startTime);
        }
    }

    /**
     * One scan pass. It never uploads anything itself. It decides which jobs each entry needs now
     * and queues them, then queues a final job that either stops the loop or starts the next pass.
     * Later stages of an entry are queued only once the earlier stages' files are gone, so one
     * entry moves forward over several passes.
     */
    final Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            // This is the same gate as in onHandleIntent. It is checked again because each later
            // pass starts a minute after the previous one, when the network or the user may have
            // changed.
            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.clear();
                App.enabledFlag = false;
                // shutdown lets jobs already in the queue run but accepts no new ones. Each of
                // those jobs checks the network and user itself, so they give up quickly.
                executor.shutdown();
                return;
            }

            File aFile = new File(rootPath);

            // The root must also be writable, because the uploaders and cleanup jobs delete files
            // and folders under it.
            if (aFile.exists() && aFile.canRead() && aFile.canWrite() && aFile.isDirectory())
            {
                // The names come back in no set order. The per-entry logic below never relies on
                // the order in which entries are visited.
                String array[] = aFile.list();

                for (int i = 0; i < array.length; i++)
                {
                    String entryName = array[i];

                    // Empty names and the two excluded folders are skipped. The final job's count
                    // skips the same two names, so they never keep the loop alive.
                    if (entryName == null || entryName.equalsIgnoreCase("") || entryName.equalsIgnoreCase("schools") || entryName.equalsIgnoreCase("members"))
                        continue;

                    // Most de-duplication keys are built from this exact string. Each uploader
                    // recomputes its key from its constructor arguments, so the path must be
                    // formed identically here and there, or the key would never be released.
                    final String entryPath = rootPath + File.separator + entryName;
                    File folder = new File(entryPath);

                    if (folder.exists() && folder.canRead() && folder.isDirectory())
                    {
                        Log.e("Assemblage", "Folder: " + entryName);

                        // school member check

                        if (entryName.equalsIgnoreCase("school-members"))
                        {
                            // Each file in school-members becomes its own upload job. The job is
                            // keyed by md5(folder path + file name), the same key
                            // SchoolMemberUploader recomputes and removes when it finishes.
                            String members[] = folder.list();
                            for (int k = 0; k < members.length; k++) {
                                String hashName = PhotoHelper.md5(entryPath + members[k]);

                                if (!App.stringList.contains(hashName)) {
                                    executor.submit(new SchoolMemberUploader(entryPath, members[k]));

                                    // The key is added right after submit and stays until the
                                    // uploader removes it, so the file is not queued a second time
                                    // while its job is waiting or running.
                                    App.stringList.add(hashName);
                                }
                            }

                            // members is the listing from the start of this pass, so a folder
                            // emptied by uploads in this pass is only deleted on a later pass.
                            // Deleting it is what lets every other entry be processed again.
                            if (members.length == 0)
                            {
                                folder.delete();
                            }
                        }

                        // While a school-members folder exists, every entry skips everything after
                        // this point, school-members included. No other entry uploads anything and
                        // no EmptyFolderRemover is queued until all member files are sent and the
                        // folder is removed.
                        String schoolMemberDir = rootPath + File.separator + "school-members";

                        File sFolder = new File(schoolMemberDir);

                        if (sFolder.exists()) continue;
                        // end of school member check

                        // sor check
                        if (entryName.startsWith("SOR"))
                        {
                            // completed.txt must exist before any part of an SOR entry is sent.
                            // Without it the entry only gets the EmptyFolderRemover at the end,
                            // which does nothing while files remain.
                            File completedFile = new File(entryPath, "completed.txt");

                            if (completedFile.exists() && completedFile.canRead())
                            {
                                File sorFile = new File(entryPath, "sor.txt");

                                String hashName;

                                // sor.txt is the first stage. While it exists, only its upload is
                                // queued. Pictures, sections and the completion wait for a later
                                // pass, after SorUploader deletes sor.txt on an OK reply.
                                if (sorFile.exists() && sorFile.canRead())
                                {
                                    // The bare entry path is the key here, matching md5(sorDir) in
                                    // SorUploader.
                                    hashName = PhotoHelper.md5(entryPath);

                                    if (!App.stringList.contains(hashName)) {
                                        executor.submit(new SorUploader(entryPath));

                                        App.stringList.add(hashName);
                                    }
                                }
                                else
                                {
                                    // Second stage: every non-.txt file in the entry counts as a
                                    // picture, subfolders included. For example, with a.jpg,
                                    // section1.txt and completed.txt present, only a.jpg is listed
                                    // and the sections wait.
                                    String files[] = folder.list(new FilenameFilter() {
                                        @Override
                                        public boolean accept(File dir, String name) {
                                            // The test lower-cases the name first, so 'NOTE.TXT'
                                            // is excluded just like 'note.txt'.
                                            if (name.toLowerCase().endsWith(".txt")) return false;
                                            return true;
                                        }
                                    });

                                    for (int j = 0; j < files.length; j++) {
                                        hashName = PhotoHelper.md5(entryPath + files[j]);

                                        if (!App.stringList.contains(hashName)) {
                                            // SorSectionRemover uploads the picture and deletes it
                                            // only on an OK reply, so a rejected picture is listed
                                            // again on the next pass.
                                            executor.submit(new SorSectionRemover(entryPath, files[j]));

                                            App.stringList.add(hashName);
                                        }
                                    }

                                    // Sections are queued only after no picture remains. This way
                                    // every picture of an entry reaches the server before any
                                    // section does.
                                    if (files.length == 0) {
                                        boolean sentSection = false;

                                        // Sections 1 to 4 are queued in number order, so on the
                                        // single-thread executor they are also sent in that order.
                                        // A missing number is simply skipped; for example,
                                        // section2.txt and section4.txt alone are sent as 2 then
                                        // 4.
                                        for (int j = 1; j <= 4; j++) {
                                            String fileName = "section" + j + ".txt";

                                            File sectionFile = new File(entryPath, fileName);

                                            if (sectionFile.exists() && sectionFile.canRead()) {
                                                hashName = PhotoHelper.md5(entryPath + fileName);

                                                if (!App.stringList.contains(hashName)) {
                                                    executor.submit(new SorSectionUploader(entryPath, fileName));

                                                    App.stringList.add(hashName);
                                                }

                                                // The flag is set even when the key is already
                                                // queued. A section still waiting in the executor
                                                // therefore also holds back the completion upload.
                                                sentSection = true;
                                            }

                                            // The block files of section 3 are queued right after
                                            // section3.txt and before section4.txt, so they are
                                            // sent in that position.
                                            if (j == 3)
                                            {
                                                // Counts up from block1 and stops at the first
                                                // number with no file. With block1, block2 and
                                                // block4 present, only blocks 1 and 2 are queued in
                                                // this pass.
                                                for (int k = 1; ; k++)
                                                {
                                                    String fName = "section3-block" + k + ".txt";

                                                    File aSectionFile = new File(entryPath, fName);

                                                    if (!aSectionFile.exists()) break;

                                                    hashName = PhotoHelper.md5(entryPath + fName);

                                                    if (!App.stringList.contains(hashName)) {
                                                        executor.submit(new SorSectionUploader(entryPath, fName));

                                                        App.stringList.add(hashName);
                                                    }
                                                }
                                            }
                                        }

                                        // Last stage: with no picture and no numbered section file
                                        // left, completed.txt itself is sent. The 'completed-'
                                        // prefix keeps its key apart from the bare-path key that
                                        // SorUploader uses for the same folder.
                                        if (!sentSection) {
                                            hashName = PhotoHelper.md5("completed-" + entryPath);

                                            if (!App.stringList.contains(hashName)) {
                                                executor.submit(new SorCompletedUploader(entryPath));

                                                App.stringList.add(hashName);
                                            }
                                        }
                                    }
                                }

                            }
                            else
                            {
                                // incomplete...
                            }
                        }
                        else if (entryName.startsWith("DOC"))
                        {
                            // A DOC entry has one stage. document.txt is sent whenever it is
                            // readable, and the entry's EmptyFolderRemover deletes the folder once
                            // the upload has removed the file and nothing else remains.
                            File docFile = new File(entryPath, "document.txt");

                            if (docFile.exists() && docFile.canRead())
                            {
                                String hashName = PhotoHelper.md5(entryPath);

                                if (!App.stringList.contains(hashName)) {
                                    executor.submit(new DocumentUploader(entryPath));

                                    App.stringList.add(hashName);
                                }
                            }
                        }
                        else if (entryName.startsWith("EMIS"))
                        {
                            // EMIS entries go through the same stages as SOR: survey.txt first,
                            // then pictures, then section files, then completed.txt. Each stage
                            // waits until the previous stage's files have been deleted.
                            File completedFile = new File(entryPath, "completed.txt");

                            if (completedFile.exists() && completedFile.canRead())
                            {
                                File surveyFile = new File(entryPath,"survey.txt");

                                String hashName;

                                if (surveyFile.exists() && surveyFile.canRead())
                                {
                                    hashName = PhotoHelper.md5(entryPath);

                                    if (!App.stringList.contains(hashName)) {
                                        executor.submit(new SurveyUploader(entryPath));

                                        App.stringList.add(hashName);
                                    }
                                }
                                else
                                {
                                    // Unlike the SOR branch, only names ending in .jpg (in any
                                    // case) count as pictures here. Other non-.txt files are not
                                    // sent and do not hold back the sections.
                                    String files[] = folder.list(new FilenameFilter() {
                                        @Override
                                        public boolean accept(File dir, String name) {
                                            if (name.toLowerCase().endsWith(".jpg")) return true;
                                            return false;
                                        }
                                    });

                                    for (int j = 0; j < files.length; j++) {
                                        hashName = PhotoHelper.md5(entryPath + files[j]);

                                        if (!App.stringList.contains(hashName)) {
                                            executor.submit(new JpgEntryRemover(entryPath, files[j]));

                                            App.stringList.add(hashName);
                                        }
                                    }

                                    if (files.length == 0) {
                                        boolean sentSection = false;

                                        // App.surveySections sets how many numbered section files
                                        // are looked for. If it is 0 or less, the loop body never
                                        // runs and completion is queued as soon as the pictures
                                        // are gone.
                                        for (int j = 1; j <= App.surveySections; j++) {
                                            String fileName = "section" + j + ".txt";

                                            File sectionFile = new File(entryPath, fileName);

                                            if (sectionFile.exists() && sectionFile.canRead()) {
                                                hashName = PhotoHelper.md5(entryPath + fileName);

                                                if (!App.stringList.contains(hashName)) {
                                                    executor.submit(new SurveySectionUploader(entryPath, fileName));

                                                    App.stringList.add(hashName);
                                                }

                                                sentSection = true;
                                            }
                                        }

                                        // As with SOR, the 'completed-' prefix keeps this key
                                        // apart from the bare-path key that SurveyUploader uses.
                                        if (!sentSection) {
                                            hashName = PhotoHelper.md5("completed-" + entryPath);

                                            if (!App.stringList.contains(hashName)) {
                                                executor.submit(new SurveyCompletedUploader(entryPath));

                                                App.stringList.add(hashName);
                                            }
                                        }
                                    }
                                }

                            }
                            else
                            {
                                // incomplete...
                            }
                        }
                        else if (entryName.startsWith("QA"))
                        {
                            // The 'inspection-' prefix keeps this key distinct from the status,
                            // observation and document keys of the same QA folder.
                            File inspectionFile = new File(entryPath, "inspection.txt");

                            if (inspectionFile.exists() && inspectionFile.canRead())
                            {
                                String hashName = PhotoHelper.md5("inspection-" + entryPath);

                                if (!App.stringList.contains(hashName)) {
                                    executor.submit(new QaInspectionUploader(entryPath));

                                    App.stringList.add(hashName);
                                }
                            }

                            try
                            {
                                // The trailing separator is dropped when File normalises the path,
                                // so the checks below test the observations folder itself.
                                String observationDir = rootPath + File.separator + entryName + File.separator + "observations" + File.separator;

                                File observationFolder = new File(observationDir);

                                // If an observations subfolder exists, this pass only removes it
                                // once it is empty. Observation and status files lying directly in
                                // the entry folder are queued only in a pass where no such
                                // subfolder exists.
                                if (observationFolder.exists() && observationFolder.isDirectory() && observationFolder.canRead())
                                {
                                    // list() counts files and subfolders alike, so the subfolder
                                    // is deleted only when it holds nothing at all.
                                    long length = observationFolder.list().length;

                                    if (length == 0) {
                                        observationFolder.delete();
                                    }
                                }
                                else
                                {
                                    try
                                    {
                                        // Observation files sit directly in the entry folder. They
                                        // are matched by an 'observation-' prefix and a '.txt'
                                        // suffix, both compared in lower case.
                                        String oFiles[] = folder.list(new FilenameFilter() {
                                            @Override
                                            public boolean accept(File dir, String name) {
                                                if (name.toLowerCase().startsWith("observation-") && name.toLowerCase().endsWith(".txt")) return true;
                                                return false;
                                            }
                                        });

                                        for (int j = 0; j < oFiles.length; j++)
                                        {
                                            // The key joins the path and file name with '-', the
                                            // same form QaObservationUploader builds. For example,
                                            // root/QA7 and observation-1.txt give md5 of
                                            // 'root/QA7-observation-1.txt'.
                                            String fileName = entryPath + "-" + oFiles[j];
                                            String hashString = PhotoHelper.md5(fileName);

                                            if (!App.stringList.contains(hashString))
                                            {
                                                executor.submit(new QaObservationUploader(entryPath, oFiles[j]));

                                                App.stringList.add(hashString);
                                            }
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                    }

                                    // status.txt is queued after the observations of this pass, so
                                    // on the single-thread executor it is sent after them.
                                    // QaStatusUploader still waits while inspection.txt remains.
                                    File statusFile = new File(entryPath,"status.txt");

                                    if (statusFile.exists() && statusFile.canRead())
                                    {
                                        String hashName = PhotoHelper.md5("status-" + entryPath);

                                        if (!App.stringList.contains(hashName))
                                        {
                                            executor.submit(new QaStatusUploader(entryPath));

                                            App.stringList.add(hashName);
                                        }
                                    }
                                }
                            }
                            catch(Exception ex)
                            {
                            }

                            try
                            {
                                // Documents are queued whether or not inspection.txt is still
                                // present. QaDocumentUploader checks that itself and gives up,
                                // releasing its key, until the inspection file is gone.
                                String documentDir = rootPath + File.separator + entryName + File.separator + "documents" + File.separator;

                                File documentFolder = new File(documentDir);

                                if (documentFolder.exists() && documentFolder.isDirectory() && documentFolder.canRead())
                                {
                                    String array2[] = documentFolder.list();

                                    for (int j = 0; j < array2.length; j++) {
                                        // The key mixes the entry name with the documents path and
                                        // file name, exactly as QaDocumentUploader hashes its
                                        // three constructor arguments.
                                        String hashName = PhotoHelper.md5(entryName + documentDir + array2[j]);

                                        if (!App.stringList.contains(hashName)) {
                                            executor.submit(new QaDocumentUploader(entryName, documentDir, array2[j]));

                                            App.stringList.add(hashName);
                                        }
                                    }
                                }
                            }
                            catch (Exception ex)
                            {
                            }
                        }
                        else if (entryName.startsWith("Special"))
                        {
                            // Special and Community entries only ever send their inspection file.
                            // Any other file in such a folder is never sent, so the folder is only
                            // deleted if it holds nothing else.
                            File inspectionFile = new File(entryPath, "inspection.txt");

                            if (inspectionFile.exists() && inspectionFile.canRead())
                            {
                                String hashName = PhotoHelper.md5("inspection-" + entryPath);

                                if (!App.stringList.contains(hashName)) {
                                    executor.submit(new SpecialInspectionUploader(entryPath));

                                    App.stringList.add(hashName);
                                }
                            }
                        }
                        else if (entryName.startsWith("Community"))
                        {
                            File inspectionFile = new File(entryPath, "inspection.txt");

                            if (inspectionFile.exists() && inspectionFile.canRead())
                            {
                                String hashName = PhotoHelper.md5("inspection-" + entryPath);

                                if (!App.stringList.contains(hashName)) {
                                    executor.submit(new CommunityInspectionUploader(entryPath));

                                    App.stringList.add(hashName);
                                }
                            }
                        }
                        else
                        {
                            // Any folder name not matched above is handled as a plain inspection
                            // entry. Its inspection file, observations, status, measurements and
                            // additional documents can all be queued in one pass, and the
                            // uploaders defer the later files themselves.
                            File inspectionFile = new File(entryPath, "inspection.txt");

                            if (inspectionFile.exists() && inspectionFile.canRead())
                            {
                                String hashName = PhotoHelper.md5("inspection-" + entryPath);

                                if (!App.stringList.contains(hashName)) {
                                    executor.submit(new InspectionUploader(entryPath));

                                    App.stringList.add(hashName);
                                }
                            }

                            try
                            {
                                String inspectionDir = rootPath + File.separator + entryName + File.separator + "inspection" + File.separator;
                                File inspectionFolder = new File(inspectionDir);
                                String observationDir = rootPath + File.separator + entryName + File.separator + "observations" + File.separator;
                                File observationFolder = new File(observationDir);

                                // The inspection subfolder is checked before the observations
                                // subfolder. While either exists, the entry's observation and
                                // status files wait, and each subfolder is deleted only once it is
                                // empty. When both exist, only the inspection subfolder is handled
                                // in this pass.
                                if (inspectionFolder.exists() && inspectionFolder.isDirectory() && inspectionFolder.canRead())
                                {
                                    long length = inspectionFolder.list().length;

                                    if (length == 0) {
                                        inspectionFolder.delete();
                                    }
                                }
                                else if (observationFolder.exists() && observationFolder.isDirectory() && observationFolder.canRead())
                                {
                                    long length = observationFolder.list().length;

                                    if (length == 0) {
                                        observationFolder.delete();
                                    }
                                }
                                else
                                {
                                    try
                                    {
                                        String oFiles[] = folder.list(new FilenameFilter() {
                                            @Override
                                            public boolean accept(File dir, String name) {
                                                if (name.toLowerCase().startsWith("observation-") && name.toLowerCase().endsWith(".txt")) return true;
                                                return false;
                                            }
                                        });

                                        for (int j = 0; j < oFiles.length; j++)
                                        {
                                            // The key uses the same '-' joined path and file name
                                            // that ObservationUploader builds.
                                            String fileName = entryPath + "-" + oFiles[j];
                                            String hashString = PhotoHelper.md5(fileName);

                                            if (!App.stringList.contains(hashString))
                                            {
                                                executor.submit(new ObservationUploader(entryPath, oFiles[j]));

                                                App.stringList.add(hashString);
                                            }
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                    }

                                    // StatusUploader returns without sending while inspection.txt
                                    // remains, so the status always reaches the server after the
                                    // inspection, even across passes.
                                    File statusFile = new File(entryPath,"status.txt");

                                    if (statusFile.exists() && statusFile.canRead())
                                    {
                                        String hashName = PhotoHelper.md5("status-" + entryPath);

                                        if (!App.stringList.contains(hashName))
                                        {
                                            executor.submit(new StatusUploader(entryPath));

                                            App.stringList.add(hashName);
                                        }
                                    }
                                }
                            }
                            catch(Exception ex)
                            {
                            }

                            // Measurements are queued whatever the subfolders hold.
                            // MeasurementsUploader defers itself until inspection.txt has been
                            // sent and deleted.
                            File measurementsFile = new File(entryPath, "measurements.txt");

                            if (measurementsFile.exists() && measurementsFile.canRead())
                            {
                                String hashName = PhotoHelper.md5("measurements-" + entryPath);

                                if (!App.stringList.contains(hashName)) {
                                    executor.submit(new MeasurementsUploader(entryPath));

                                    App.stringList.add(hashName);
                                }
                            }

                            try
                            {
                                String documentDir = rootPath + File.separator + entryName + File.separator + "documents" + File.separator;

                                File documentFolder = new File(documentDir);

                                if (documentFolder.exists() && documentFolder.isDirectory() && documentFolder.canRead())
                                {
                                    String array2[] = documentFolder.list();

                                    for (int j = 0; j < array2.length; j++) {
                                        String hashName = PhotoHelper.md5(entryName + documentDir + array2[j]);

                                        if (!App.stringList.contains(hashName)) {
                                            // Plain entries send the whole folder name as the
                                            // code, while the QA branch drops the first two
                                            // characters.
                                            executor.submit(new AdditionalDocumentUploader(entryName, documentDir, array2[j]));

                                            App.stringList.add(hashName);
                                        }
                                    }
                                }
                            }
                            catch (Exception ex)
                            {
                            }
                        }
                        // Queued after all of this entry's jobs, so on the single-thread executor
                        // it runs once they finish and deletes the entry folder if they left it
                        // empty. One is queued for every readable entry on every pass, even when
                        // nothing was sent.
                        executor.submit(new EmptyFolderRemover(entryPath));
                    }
                    else
                    {
                        // invalid entry
                    }
                }
                // Queued last, this job runs only after every upload of the pass has finished. It
                // decides whether to stop the loop or start the next pass.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Losing the network or the user ends the loop here at once, instead of
                        // after another minute's wait.
                        if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
                        {
                            App.stringList.clear();
                            App.enabledFlag = false;
                            executor.shutdown();
                            Log.e("Assemblage", "Sync Service Stopped - " + startTime);
                            stopSelf();
                            return;
                        }

                        try
                        {
                            File root = new File(rootPath);
                            int entry = 0;
                            if (root.exists() && root.isDirectory() && root.canRead()) {
                                // Only directories are counted, and "schools" and "members" are excluded.
                                if (root.list().length > 0)
                                {
                                    String files[] = root.list();
                                    for (int i = 0; i < files.length; i++)
                                    {
                                        if (!files[i].equalsIgnoreCase("schools") && !files[i].equalsIgnoreCase("members"))
                                        {
                                            File entryRoot = new File(rootPath, files[i]);
                                            if (entryRoot.isDirectory())
                                            {
                                                entry++;
                                            }
                                        }
                                    }
                                }
                            }
                            // The service stops only when the root folder exists and holds no
                            // directory other than "schools" and "members". A leftover
                            // "school-members" directory counts as an entry and keeps the loop
                            // going.
                            if (root.exists() && root.isDirectory() && entry == 0) {
                                // This is the same reset as the early exits. With the flag
                                // cleared, a later start request can begin a new loop and executor
                                // from scratch.
                                App.stringList.clear();
                                App.enabledFlag = false;
                                executor.shutdown();
                                Log.e("Assemblage", "- Sync Service Stopped -- " + startTime);
                                stopSelf();
                            } else {
                                // The sleep holds the executor's only thread for 60000 ms (one
                                // minute), so no job runs during that gap. The next pass then
                                // starts on a fresh thread and submits into this same executor,
                                // which is still running.
                                Thread.sleep(60000);
                                new Thread(syncTask).start();
                                Log.e("Assemblage", "- Sync Service Re-Started -- " + startTime);
                            }
                            return;
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                });
            }
            else
            {
                // data directory unavailable
            }
        }
    };

    /**
     * Deletes an entry folder only when list() shows it empty. Any remaining file or subfolder
     * keeps the folder for a later pass. It uses no de-duplication key, so a new one is queued for
     * each entry on every pass.
     */
    public class EmptyFolderRemover implements Runnable
    {
        String folderPath = "";

        public EmptyFolderRemover(String folderPath)
        {
            this.folderPath = folderPath;
        }

        @Override
        public void run()
        {
            File folder = new File(this.folderPath);

            if (folder.exists() && folder.isDirectory() && folder.canRead())
            {
                String array[] = folder.list();
                if (array.length != 0) return;

                // Reaching this line means every file of the entry has been uploaded and deleted,
                // which is why it is logged as synced.
                Log.e("Assemblage", "Entry Synced: " + folder.getName());

                folder.delete();
            }
        }
    }

    /**
     * Sends sor.txt as form fields and deletes it on an OK reply. Its key is md5(sorDir), the same
     * key the pass built from entryPath. The key is released after an OK reply, an error reply or
     * an exception, so a failed upload is tried again on the next pass.
     */
    class SorUploader implements Runnable
    {
        String sorDir = "";

        public SorUploader(String sorDir)
        {
            this.sorDir = sorDir;
        }

        @Override
        public void run() {
            String hashName = PhotoHelper.md5(this.sorDir);

            // Without network or user the job gives up before reading anything. Removing the key
            // lets a later pass queue the file again.
            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            try
            {
                File sorFile = new File(this.sorDir, "sor.txt");

                StringBuilder sb = new StringBuilder("");
                // readLine drops line breaks, so a file spread over several lines is joined into
                // one string. JSON still parses, because newlines between tokens carry no meaning.
                BufferedReader br = new BufferedReader(new FileReader(sorFile));

                String line = "";
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

                String jsonStr = sb.toString();

                if (jsonStr.equalsIgnoreCase("")) return;

                // Every top-level key becomes one form field. Android's getString coerces numbers
                // and booleans to text, and nested objects or arrays to their JSON text.
                JSONObject jobj = new JSONObject(jsonStr);

                ContentValues cv = new ContentValues();

                Iterator<String> i = jobj.keys();

                while (i.hasNext())
                {
                    String k = i.next();
                    String v = jobj.getString(k);
                    cv.put(k, v);
                }

                // The reply is parsed as a JSON object with a 'Status' field. Any other reply
                // makes the parse or getString throw, and the catch then logs it and releases the
                // key.
                String response = ServerRequest.send("save-sor.php", cv);

                JSONObject rObj = new JSONObject(response);

                String status = rObj.getString("Status");

                // Only an 'OK' status, compared without case, deletes sor.txt. Any other status
                // keeps the file, so the next pass sends it again.
                if (status.equalsIgnoreCase("OK"))
                {
                    Log.e("Assemblage", "SOR Started: " + sorFile.getName());
                    sorFile.delete();
                    App.stringList.remove(hashName);
                }
                else
                {
                    String m = rObj.getString("Message");
                    Log.e("Assemblage", "SOR Started: " + m);
                    App.stringList.remove(hashName);
                }
            }
            catch (Exception ex)
            {
                Log.e("Assemblage", "SOR Started ERROR: " + ex.toString());
                App.stringList.remove(hashName);
            }
        }
    }
    /**
     * Sends one section or section-block file of an SOR entry to sor-section.php and deletes it on
     * an OK reply. The key md5(sorDir + fileName) matches what the pass built for both
     * 'sectionN.txt' and 'section3-blockK.txt' names.
     */
    class SorSectionUploader implements Runnable
    {
        String sorDir = "";
        String fileName = "";

        public SorSectionUploader(String sorDir, String fileName)
        {
            this.sorDir = sorDir;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            String hashName = PhotoHelper.md5(this.sorDir + this.fileName);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            try
            {
                // fileName is only a name inside sorDir, so the same class serves the numbered
                // sections and the section 3 blocks alike.
                File sorFile = new File(this.sorDir, this.fileName);

                StringBuilder sb = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(sorFile));

                String line = "";
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

                String jsonStr = sb.toString();

                if (jsonStr.equalsIgnoreCase("")) return;

                JSONObject jobj = new JSONObject(jsonStr);

                ContentValues cv = new ContentValues();

                Iterator<String> i = jobj.keys();

                while (i.hasNext())
                {
                    String k = i.next();
                    String v = jobj.getString(k);
                    cv.put(k, v);
                }

                String response = ServerRequest.send("sor-section.php", cv);

                JSONObject rObj = new JSONObject(response);

                String status = rObj.getString("Status");

                if (status.equalsIgnoreCase("OK"))
                {
                    Log.e("Assemblage", "SOR Section: " + this.fileName);
                    // Deleting the section file is what lets a later pass, once no numbered
                    // section remains, move on to the completion step.
                    sorFile.delete();
                    App.stringList.remove(hashName);
                }
                else
                {
                    String m = rObj.getString("Message");
                    Log.e("Assemblage", "SOR Section: " + this.sorDir + " : " + this.fileName + " :: " + m);
                    App.stringList.remove(hashName);
                }
            }
            catch (Exception ex)
            {
                Log.e("Assemblage", "SOR Section ERROR: " +  this.fileName + " :: " +ex.toString());
                App.stringList.remove(hashName);
            }
        }
    }
    /**
     * Uploads one picture file of an SOR entry as Base64 text together with its name. It deletes
     * the picture only on an OK reply, and releases the key after any parsed reply, so a rejected
     * picture is tried again next pass.
     */
    class SorSectionRemover implements Runnable
    {
        String sorDir = "";
        String fileName = "";

        public SorSectionRemover(String sorDir, String fileName)
        {
            this.sorDir = sorDir;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            String hashName = PhotoHelper.md5(this.sorDir + this.fileName);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            File pictureFile = new File(this.sorDir, this.fileName);

            ContentValues cv = new ContentValues();

            // The code sent is the entry folder name without its first three characters, so
            // 'SOR4567' sends '4567'.
            cv.put("Code", new File(this.sorDir).getName().substring(3));
            cv.put("PictureName", pictureFile.getName());
            cv.put("PictureData", PhotoHelper.fileToBase64(pictureFile.getAbsolutePath()));

            String response = ServerRequest.send("save-sor-picture.php", cv);

            try
            {
                JSONObject jObj = new JSONObject(response);

                if (jObj.getString("Status").equalsIgnoreCase("OK"))
                {
                    pictureFile.delete();
                    Log.e("Assemblage", "SOR Picture: " + this.fileName);
                }
                else
                {
                    Log.e("Assemblage", "SOR Picture ERROR: " + jObj.getString("Message"));
                }
                // The key is released after both OK and error replies, while the file itself is
                // only deleted on OK.
                App.stringList.remove(hashName);
            }
            catch (JSONException ex)
            {
                Log.e("Assemblage", "SOR Picture ERROR: " + ex.toString());
                App.stringList.remove(hashName);
            }
        }
    }
    /**
     * Final SOR step. It sends completed.txt, and on an OK reply deletes it, posts a notification
     * for the entry and stores the folder name with the value 'Y' in the 'UserInfo' preferences.
     */
    class SorCompletedUploader implements Runnable
    {
        String sorDir = "";

        public SorCompletedUploader(String sorDir)
        {
            this.sorDir = sorDir;
        }

        @Override
        public void run()
        {
            // The 'completed-' prefix matches the key the pass built, keeping it apart from
            // SorUploader's bare-path key.
            String hashName = PhotoHelper.md5("completed-" + this.sorDir);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            try
            {
                File completedFile = new File(this.sorDir, "completed.txt");

                StringBuilder sb = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(completedFile));

                String line = "";
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

                String jsonStr = sb.toString();

                if (jsonStr.equalsIgnoreCase("")) return;

                JSONObject jobj = new JSONObject(jsonStr);

                ContentValues cv = new ContentValues();

                Iterator<String> i = jobj.keys();

                while (i.hasNext()) {
                    String k = i.next();
                    String v = jobj.getString(k);
                    cv.put(k, v);
                }

                String response = ServerRequest.send("sor-completed.php", cv);

                JSONObject rObj = new JSONObject(response);

                String status = rObj.getString("Status");

                if (status.equalsIgnoreCase("OK"))
                {
                    Log.e("Assemblage", "SOR Completed: " + completedFile.getName());
                    completedFile.delete();
                    File sorFolder = new File(this.sorDir);
                    // The notification id is the folder name after 'SOR', so it must be numeric
                    // for showNotification to succeed. For 'SOR4567' the id is 4567, and a later
                    // sync of the same code replaces that notification.
                    showNotification(sorFolder.getName().substring(3), "SOR Entry Synced (EMIS: " + sorFolder.getName().substring(3) + ")", "SOR Entry for School with EMIS Code " + sorFolder.getName() + " has been Synced with server successfully");
                    App.stringList.remove(hashName);
                    // Mode 0 is MODE_PRIVATE. commit writes synchronously on the executor thread,
                    // so the 'Y' flag is stored before the next job starts.
                    SharedPreferences settings = getSharedPreferences("UserInfo", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(sorFolder.getName(), "Y");
                    editor.commit();
                }
                else
                {
                    String m = rObj.getString("Message");
                    Log.e("Assemblage", "SOR Completed: " + m);
                    App.stringList.remove(hashName);
                }
            }
            catch (Exception ex)
            {
                Log.e("Assemblage", "SOR Completed ERROR: " + ex.toString());
                App.stringList.remove(hashName);
            }
        }
    }
    /**
     * Sends document.txt of a DOC entry to save-document-entry.php and deletes it on an OK reply.
     * The key md5(folderPath) matches the bare-path key the pass built from entryPath.
     */
    class DocumentUploader implements Runnable
    {
        String folderPath = "";

        public DocumentUploader(String folderPath)
        {
            this.folderPath = folderPath;
        }

        @Override
        public void run() {
            final String hashName = PhotoHelper.md5(this.folderPath);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            try {
                File file = new File(this.folderPath, "document.txt");

                StringBuilder db = new StringBuilder("");
                BufferedReader bx = new BufferedReader(new FileReader(file));

                String line = "";
                while ((line = bx.readLine()) != null) {
                    db.append(line);
                }
                bx.close();

                String json = db.toString();

                if (json.equalsIgnoreCase("")) return;

                JSONObject jobj = new JSONObject(json);

                ContentValues cv = new ContentValues();

                Iterator<String> i = jobj.keys();

                while (i.hasNext()) {
                    String k = i.next();
                    String v = jobj.getString(k);
                    cv.put(k, v);
                }

                final String response = ServerRequest.send("save-document-entry.php", cv);

                JSONObject rObj = new JSONObject(response);

                String status = rObj.getString("Status");

                if (status.equalsIgnoreCase("OK")) {
                    Log.e("Assemblage", "Document Uploaded: " + file.getName());
                    // With document.txt deleted, the entry's EmptyFolderRemover, queued after this
                    // job in the same pass, can remove the folder if nothing else is left.
                    file.delete();
                    App.stringList.remove(hashName);
                } else {
                    String m = rObj.getString("Message");
                    Log.e("Assemblage", "Document Upload: " + m);
                    App.stringList.remove(hashName);
                }
            } catch (Exception ex) {
                App.stringList.remove(hashName);
                Log.e("Assemblage", "Document ERROR: " + ex.toString());
            }
        }
    }
    /**
     * First EMIS stage. It sends survey.txt to save-survey.php and deletes it on an OK reply,
     * which lets the next pass move on to the pictures.
     */
    class SurveyUploader implements Runnable
    {
        String surveyDir = "";

        public SurveyUploader(String surveyDir)
        {
            this.surveyDir = surveyDir;
        }

        @Override
        public void run()
        {
            String hashName = PhotoHelper.md5(this.surveyDir);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            try
            {
                File surveyFile = new File(this.surveyDir, "survey.txt");

                StringBuilder sb = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(surveyFile));

                String line = "";
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

                String jsonStr = sb.toString();

                if (jsonStr.equalsIgnoreCase("")) return;

                JSONObject jobj = new JSONObject(jsonStr);

                ContentValues cv = new ContentValues();

                Iterator<String> i = jobj.keys();

                while (i.hasNext())
                {
                    String k = i.next();
                    String v = jobj.getString(k);
                    cv.put(k, v);
                }

                String response = ServerRequest.send("save-survey.php", cv);

                JSONObject rObj = new JSONObject(response);

                String status = rObj.getString("Status");

                if (status.equalsIgnoreCase("OK"))
                {
                    Log.e("Assemblage", "Survey Started: " + surveyFile.getName());
                    // Until this delete happens, the pass queues nothing else for the EMIS entry,
                    // so an error reply holds back its whole chain.
                    surveyFile.delete();
                    App.stringList.remove(hashName);
                }
                else
                {
                    String m = rObj.getString("Message");
                    Log.e("Assemblage", "Survey Started: " + m);
                    App.stringList.remove(hashName);
                }
            }
            catch (Exception ex)
            {
                Log.e("Assemblage", "Survey Started ERROR: " + ex.toString());
                App.stringList.remove(hashName);
            }
        }
    }
    /**
     * Sends one numbered section file of an EMIS entry to survey-section.php and deletes it on an
     * OK reply. Its key md5(folderPath + fileName) matches the one the pass built.
     */
    class SurveySectionUploader implements Runnable
    {
        String folderPath = "";
        String fileName = "";

        public SurveySectionUploader(String folderPath, String fileName)
        {
            this.folderPath = folderPath;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            final String hashName = PhotoHelper.md5(this.folderPath + this.fileName);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            try
            {
                File sectionFile = new File(this.folderPath, this.fileName);

                StringBuilder sb = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(sectionFile));

                String line = "";
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

                String jsonStr = sb.toString();

                if (jsonStr.equalsIgnoreCase("")) return;

                JSONObject jobj = new JSONObject(jsonStr);

                ContentValues cv = new ContentValues();

                Iterator<String> i = jobj.keys();

                while (i.hasNext())
                {
                    String k = i.next();
                    String v = jobj.getString(k);
                    cv.put(k, v);
                }

                final String response = ServerRequest.send("survey-section.php", cv);

                JSONObject rObj = new JSONObject(response);

                String status = rObj.getString("Status");

                if (status.equalsIgnoreCase("OK"))
                {
                    Log.e("Assemblage", "Survey Section: " + this.fileName);
                    // Once every numbered section has been deleted this way, the next pass queues
                    // the EMIS completion upload.
                    sectionFile.delete();
                    App.stringList.remove(hashName);
                }
                else
                {
                    String m = rObj.getString("Message");
                    Log.e("Assemblage", "Survey Section: " + this.folderPath + " : " + this.fileName + " :: " +  m);
                    App.stringList.remove(hashName);
                }
            }
            catch (Exception ex)
            {
                Log.e("Assemblage", "Survey Section ERROR: " + this.fileName + " :: " +  ex.toString());
                App.stringList.remove(hashName);
            }
        }
    }
    /**
     * Final EMIS step, with the same flow as SorCompletedUploader but posting to
     * survey-completed.php. The code here is the folder name after its first four characters.
     */
    class SurveyCompletedUploader implements Runnable
    {
        String surveyDir = "";

        public SurveyCompletedUploader(String surveyDir)
        {
            this.surveyDir = surveyDir;
        }

        @Override
        public void run()
        {
            String hashName = PhotoHelper.md5("completed-" + this.surveyDir);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            try
            {
                File completedFile = new File(this.surveyDir, "completed.txt");

                StringBuilder sb = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(completedFile));

                String line = "";
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

                String jsonStr = sb.toString();

                if (jsonStr.equalsIgnoreCase("")) return;

                JSONObject jobj = new JSONObject(jsonStr);

                ContentValues cv = new ContentValues();

                Iterator<String> i = jobj.keys();

                while (i.hasNext())
                {
                    String k = i.next();
                    String v = jobj.getString(k);
                    cv.put(k, v);
                }

                String response = ServerRequest.send("survey-completed.php", cv);

                JSONObject rObj = new JSONObject(response);

                String status = rObj.getString("Status");

                if (status.equalsIgnoreCase("OK"))
                {
                    Log.e("Assemblage", "Survey Completed: " + completedFile.getName());
                    completedFile.delete();
                    File surveyFolder = new File(this.surveyDir);
                    // For 'EMIS4567' the notification id and the code in the title are 4567, while
                    // the text shows the whole folder name.
                    showNotification(surveyFolder.getName().substring(4), "Survey Entry Synced (EMIS: " + surveyFolder.getName().substring(4) + ")", "Baseline Survey Entry for School with EMIS Code " + surveyFolder.getName() + " has been Synced with server successfully");
                    App.stringList.remove(hashName);
                    SharedPreferences settings = getSharedPreferences("UserInfo", 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(surveyFolder.getName(), "Y");
                    editor.commit();
                }
                else
                {
                    String m = rObj.getString("Message");
                    Log.e("Assemblage", "Survey Completed: " + m);
                    App.stringList.remove(hashName);
                }
            }
            catch (Exception ex)
            {
                Log.e("Assemblage", "Survey Completed ERROR: " + ex.toString());
                App.stringList.remove(hashName);
            }
        }
    }
    /**
     * Uploads one file from a QA entry's documents subfolder as Base64, but only after the entry's
     * inspection.txt is gone. After a successful upload, it removes the subfolder once it is
     * empty.
     */
    class QaDocumentUploader implements Runnable
    {
        String inspectionCode = "";
        String documentsDir = "";
        String documentName = "";

        public QaDocumentUploader(String inspectionCode, String documentsDir, String documentName)
        {
            this.inspectionCode = inspectionCode;
            this.documentsDir = documentsDir;
            this.documentName = documentName;
        }

        @Override
        public void run()
        {
            // The key uses the same three strings, in the same order, that the pass hashed when it
            // queued this job.
            final String hashName = PhotoHelper.md5(this.inspectionCode + this.documentsDir + this.documentName);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            // Removing 'documents' plus a separator from the documents path gives the entry
            // folder, so root/QA123/documents/ becomes root/QA123/.
            String folderName = this.documentsDir.replace("documents" + File.separator, "");

            File inspectionFile = new File(folderName, "inspection.txt");

            if (inspectionFile.exists() && inspectionFile.canRead()) // report is yet to be uploaded
            {
                // Releasing the key lets a later pass queue the document again once the inspection
                // has been sent.
                App.stringList.remove(hashName);
                return;
            }

            File documentFile = new File(this.documentsDir, this.documentName);

            ContentValues cv = new ContentValues();

            // The entry folder is "QA" plus the code that the inspection, observations and status carry.
            cv.put("InspectionCode", this.inspectionCode.substring(2));
            cv.put("DocumentData", PhotoHelper.fileToBase64(documentFile.getAbsolutePath()));
            cv.put("DocumentName", documentFile.getName());

            String response = ServerRequest.send("save-qa-document.php", cv);

            try
            {
                JSONObject jObj = new JSONObject(response);

                String status = jObj.getString("Status");

                if (status.equalsIgnoreCase("OK"))
                {
                    documentFile.delete();

                    // Deleting the empty documents subfolder lets the entry's EmptyFolderRemover,
                    // queued after this job, find the entry empty.
                    File dFolder = new File(this.documentsDir);
                    if (dFolder.exists() && dFolder.isDirectory() && dFolder.canRead()) {
                        if (dFolder.list().length == 0) {
                            dFolder.delete();
                        }
                    }

                    Log.e("Assemblage", "Document Uploaded: " + this.documentsDir + this.documentName);
                    App.stringList.remove(hashName);
                }
                else
                {
                    Log.e("Assemblage", "Additional Document ERROR: " + jObj.getString("Message"));
                    App.stringList.remove(hashName);
                }
            }
            catch (JSONException ex)
            {
                Log.e("Assemblage", "Additional Document ERROR: " + ex.toString());
                App.stringList.remove(hashName);
            }
        }
    }
    /**
     * Same flow as QaDocumentUploader for plain inspection entries. It posts to save-document.php
     * and sends the whole folder name as InspectionCode.
     */
    class AdditionalDocumentUploader implements Runnable
    {
        String inspectionCode = "";
        String documentsDir = "";
        String documentName = "";

        public AdditionalDocumentUploader(String inspectionCode, String documentsDir, String documentName)
        {
            this.inspectionCode = inspectionCode;
            this.documentsDir = documentsDir;
            this.documentName = documentName;
        }

        @Override
        public void run()
        {
            final String hashName = PhotoHelper.md5(this.inspectionCode + this.documentsDir + this.documentName);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            String folderName = this.documentsDir.replace("documents" + File.separator, "");

            File inspectionFile = new File(folderName, "inspection.txt");

            // As in the QA version, the document waits until the entry's inspection.txt has been
            // sent and deleted.
            if (inspectionFile.exists() && inspectionFile.canRead()) // report is yet to be uploaded
            {
                App.stringList.remove(hashName);
                return;
            }

            File documentFile = new File(this.documentsDir, this.documentName);

            ContentValues cv = new ContentValues();

            cv.put("InspectionCode", this.inspectionCode);
            cv.put("DocumentData", PhotoHelper.fileToBase64(documentFile.getAbsolutePath()));
            cv.put("DocumentName", documentFile.getName());

            String response = ServerRequest.send("save-document.php", cv);

            try
            {
                JSONObject jObj = new JSONObject(response);

                String status = jObj.getString("Status");

                if (status.equalsIgnoreCase("OK"))
                {
                    documentFile.delete();

                    File dFolder = new File(this.documentsDir);
                    if (dFolder.exists() && dFolder.isDirectory() && dFolder.canRead()) {
                        if (dFolder.list().length == 0) {
                            dFolder.delete();
                        }
                    }

                    Log.e("Assemblage", "Document Uploaded: " + this.documentsDir + this.documentName);
                    App.stringList.remove(hashName);
                }
                else
                {
                    Log.e("Assemblage", "Additional Document ERROR: " + jObj.getString("Message"));
                    App.stringList.remove(hashName);
                }
            }
            catch (JSONException ex)
            {
                Log.e("Assemblage", "Additional Document ERROR: " + ex.toString());
                App.stringList.remove(hashName);
            }
        }
    }
    /**
     * Sends measurements.txt of a plain entry once its inspection.txt has been sent. It adds the
     * file's last-modified time as an extra field.
     */
    class MeasurementsUploader implements Runnable
    {
        String measurementsDir = "";

        public MeasurementsUploader(String measurementsDir)
        {
            this.measurementsDir = measurementsDir;
        }

        @Override
        public void run() {
            String hashName = PhotoHelper.md5("measurements-" + this.measurementsDir);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            File inspectionFile = new File(this.measurementsDir, "inspection.txt");

            // The job is deferred while inspection.txt remains. Releasing the key lets a later
            // pass queue it again.
            if (inspectionFile.exists() && inspectionFile.canRead())
            {
                App.stringList.remove(hashName);
                return;
            }

            try
            {
                File file = new File(this.measurementsDir, "measurements.txt");
                StringBuilder sb = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(file));

                String line = "";
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

                String jsonStr = sb.toString();

                // This uploader has no empty-string check. An empty file fails to parse as JSON
                // and ends in the catch, which releases the key and keeps the file for the next
                // pass.
                JSONObject jobj = new JSONObject(jsonStr);

                ContentValues cv = new ContentValues();

                Iterator<String> i = jobj.keys();

                while (i.hasNext())
                {
                    String k = i.next();
                    String v = jobj.getString(k);
                    cv.put(k, v);
                }

                // DateTime is the file's last-modified time as decimal milliseconds since the
                // epoch, for example '1700000000000'. Because it is put last, it overrides any
                // DateTime key read from the file.
                cv.put("DateTime", String.valueOf(file.lastModified()));

                String response = ServerRequest.send("save-measurements.php", cv);

                JSONObject rObj = new JSONObject(response);

                String status = rObj.getString("Status");

                if (status.equalsIgnoreCase("OK"))
                {
                    file.delete();
                    Log.e("Assemblage", "Measurement Saved: " + file.getName());
                    App.stringList.remove(hashName);
                }
                else
                {
                    String m = rObj.getString("Message");
                    Log.e("Assemblage", "Measurement Error: " + m);
                    App.stringList.remove(hashName);
                }
            }
            catch (Exception ex)
            {
                Log.e("Assemblage", "Measurement ERROR: " + ex.toString());
                App.stringList.remove(hashName);
            }
        }
    }
    /**
     * Sends inspection.txt of a plain entry to save-inspection.php. Deleting it on an OK reply is
     * what releases the status, measurements and document jobs that wait for this file.
     */
    class InspectionUploader implements Runnable
    {
        String inspectionDir = "";

        public InspectionUploader(String inspectionDir)
        {
            this.inspectionDir = inspectionDir;
        }

        @Override
        public void run() {
            // The 'inspection-' prefix matches the key the pass built for this job.
            final String hashName = PhotoHelper.md5("inspection-" + this.inspectionDir);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            try {
                File file = new File(this.inspectionDir, "inspection.txt");

                StringBuilder sb = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(file));

                String line = "";
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

                String jsonStr = sb.toString();

                if (jsonStr.equalsIgnoreCase("")) return;

                JSONObject jobj = new JSONObject(jsonStr);

                ContentValues cv = new ContentValues();

                Iterator<String> i = jobj.keys();

                while (i.hasNext())
                {
                    String k = i.next();
                    String v = jobj.getString(k);
                    cv.put(k, v);
                }

                String response = ServerRequest.send("save-inspection.php", cv);

                JSONObject rObj = new JSONObject(response);

                String status = rObj.getString("Status");

                if (status.equalsIgnoreCase("OK"))
                {
                    Log.e("Assemblage", "Inspection Uploaded: " + file.getName());
                    file.delete();
                    App.stringList.remove(hashName);
                }
                else
                {
                    String m = rObj.getString("Message");
                    Log.e("Assemblage", "Inspection Upload: " + m);
                    App.stringList.remove(hashName);
                }
            }
            catch (Exception ex)
            {
                App.stringList.remove(hashName);
                Log.e("Assemblage", "Inspection ERROR: " + ex.toString());
            }
        }
    }
    /**
     * Same flow as InspectionUploader, posting to save-special-inspection.php. Special entries
     * have no later stages, so the folder can be removed once this file is gone.
     */
    class SpecialInspectionUploader implements Runnable
    {
        String inspectionDir = "";

        public SpecialInspectionUploader(String inspectionDir)
        {
            this.inspectionDir = inspectionDir;
        }

        @Override
        public void run() {
            String hashName = PhotoHelper.md5("inspection-" + this.inspectionDir);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            try {
                File file = new File(this.inspectionDir, "inspection.txt");

                StringBuilder sb = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(file));

                String line = "";
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

                String jsonStr = sb.toString();

                if (jsonStr.equalsIgnoreCase("")) return;

                JSONObject jobj = new JSONObject(jsonStr);

                ContentValues cv = new ContentValues();

                Iterator<String> i = jobj.keys();

                while (i.hasNext())
                {
                    String k = i.next();
                    String v = jobj.getString(k);
                    cv.put(k, v);
                }

                String response = ServerRequest.send("save-special-inspection.php", cv);

                JSONObject rObj = new JSONObject(response);

                String status = rObj.getString("Status");

                if (status.equalsIgnoreCase("OK"))
                {
                    Log.e("Assemblage", "Special Inspection Saved : " + file.getName());
                    file.delete();
                    App.stringList.remove(hashName);
                }
                else
                {
                    String m = rObj.getString("Message");
                    Log.e("Assemblage", "Special Inspection Error : " + m);
                    App.stringList.remove(hashName);
                }
            } catch (Exception ex) {
                App.stringList.remove(hashName);
                Log.e("Assemblage", "Special Inspection ERROR: " + ex.toString());
            }
        }
    }
    /**
     * Same flow as InspectionUploader, posting to save-community-inspection-revised.php for
     * Community entries.
     */
    class CommunityInspectionUploader implements Runnable
    {
        String inspectionDir = "";

        public CommunityInspectionUploader(String inspectionDir)
        {
            this.inspectionDir = inspectionDir;
        }

        @Override
        public void run() {
            String hashName = PhotoHelper.md5("inspection-" + this.inspectionDir);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            try {
                File file = new File(this.inspectionDir, "inspection.txt");

                StringBuilder sb = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(file));

                String line = "";
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

                String jsonStr = sb.toString();

                if (jsonStr.equalsIgnoreCase("")) return;

                JSONObject jobj = new JSONObject(jsonStr);

                ContentValues cv = new ContentValues();

                Iterator<String> i = jobj.keys();

                while (i.hasNext())
                {
                    String k = i.next();
                    String v = jobj.getString(k);
                    cv.put(k, v);
                }

                String response = ServerRequest.send("save-community-inspection-revised.php", cv);

                JSONObject rObj = new JSONObject(response);

                String status = rObj.getString("Status");

                if (status.equalsIgnoreCase("OK"))
                {
                    Log.e("Assemblage", "Community Inspection Saved : " + file.getName());
                    file.delete();
                    App.stringList.remove(hashName);
                }
                else
                {
                    String m = rObj.getString("Message");
                    Log.e("Assemblage", "Community Inspection Error : " + m);
                    App.stringList.remove(hashName);
                }
            } catch (Exception ex) {
                App.stringList.remove(hashName);
                Log.e("Assemblage", "Community Inspection ERROR: " + ex.toString());
            }
        }
    }
    /**
     * Sends a QA entry's inspection.txt to save-qa-inspection.php. Once it is deleted, the QA
     * status and document jobs stop deferring.
     */
    class QaInspectionUploader implements Runnable
    {
        String inspectionDir = "";

        public QaInspectionUploader(String inspectionDir)
        {
            this.inspectionDir = inspectionDir;
        }

        @Override
        public void run() {
            String hashName = PhotoHelper.md5("inspection-" + this.inspectionDir);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            try {
                File file = new File(this.inspectionDir, "inspection.txt");

                StringBuilder sb = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(file));

                String line = "";
                while((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                String jsonStr = sb.toString();

                if (jsonStr.equalsIgnoreCase("")) return;

                JSONObject jobj = new JSONObject(jsonStr);

                ContentValues cv = new ContentValues();

                Iterator<String> i = jobj.keys();

                while (i.hasNext()) {
                    String k = i.next();
                    String v = jobj.getString(k);
                    cv.put(k, v);
                }

                String response = ServerRequest.send("save-qa-inspection.php", cv);

                JSONObject rObj = new JSONObject(response);

                String status = rObj.getString("Status");

                if (status.equalsIgnoreCase("OK"))
                {
                    Log.e("Assemblage", "Inspection Uploaded: " + file.getName());
                    file.delete();
                    App.stringList.remove(hashName);
                }
                else
                {
                    String m = rObj.getString("Message");
                    Log.e("Assemblage", "Inspection Upload: " + m);
                    App.stringList.remove(hashName);
                }
            } catch (Exception ex) {
                App.stringList.remove(hashName);
                Log.e("Assemblage", "Inspection ERROR: " + ex.toString());
            }
        }
    }
    /**
     * Sends status.txt of a plain entry to save-status.php, but only once its inspection.txt is
     * gone. It deletes the status file on an OK reply.
     */
    class StatusUploader implements Runnable
    {
        String statusDir = "";

        public StatusUploader(String statusDir)
        {
            this.statusDir = statusDir;
        }

        @Override
        public void run() {
            String hashName = PhotoHelper.md5("status-" + this.statusDir);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            File inspectionFile = new File(this.statusDir, "inspection.txt");

            if (inspectionFile.exists()  && inspectionFile.canRead()) return;
            // wait for inspection to be synced with server

            try
            {
                File file = new File(this.statusDir, "status.txt");

                StringBuilder sb = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(file));

                String line = "";
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

                String jsonStr = sb.toString();

                if (jsonStr.equalsIgnoreCase("")) return;

                JSONObject jobj = new JSONObject(jsonStr);

                ContentValues cv = new ContentValues();

                Iterator<String> i = jobj.keys();

                while (i.hasNext())
                {
                    String k = i.next();
                    String v = jobj.getString(k);
                    cv.put(k, v);
                }

                String response = ServerRequest.send("save-status.php", cv);

                JSONObject rObj = new JSONObject(response);

                String status = rObj.getString("Status");

                if (status.equalsIgnoreCase("OK"))
                {
                    Log.e("Assemblage", "Inspection Status Saved: " + file.getName());
                    file.delete();
                    App.stringList.remove(hashName);
                }
                else
                {
                    App.stringList.remove(hashName);
                    String m = rObj.getString("Message");
                    Log.e("Assemblage", "Status Error: " + m);
                }
            }
            catch (Exception ex)
            {
                App.stringList.remove(hashName);
                Log.e("Assemblage", "Status ERROR: " + ex.toString());
            }
        }
    }
    /**
     * The QA twin of StatusUploader. It posts to save-qa-status.php and waits the same way for the
     * entry's inspection.txt.
     */
    class QaStatusUploader implements Runnable
    {
        String statusDir = "";

        public QaStatusUploader(String statusDir)
        {
            this.statusDir = statusDir;
        }

        @Override
        public void run() {
            String hashName = PhotoHelper.md5("status-" + this.statusDir);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            File inspectionFile = new File(this.statusDir, "inspection.txt");

            if (inspectionFile.exists()  && inspectionFile.canRead()) return;
            // wait for inspection to be synced with server

            try
            {
                File file = new File(this.statusDir, "status.txt");

                StringBuilder sb = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(file));

                String line = "";
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

                String jsonStr = sb.toString();

                if (jsonStr.equalsIgnoreCase("")) return;

                JSONObject jobj = new JSONObject(jsonStr);

                ContentValues cv = new ContentValues();

                Iterator<String> i = jobj.keys();

                while (i.hasNext())
                {
                    String k = i.next();
                    String v = jobj.getString(k);
                    cv.put(k, v);
                }

                String response = ServerRequest.send("save-qa-status.php", cv);

                JSONObject rObj = new JSONObject(response);

                String status = rObj.getString("Status");

                if (status.equalsIgnoreCase("OK"))
                {
                    Log.e("Assemblage", "Inspection Status Saved: " + file.getName());
                    file.delete();
                    App.stringList.remove(hashName);
                }
                else
                {
                    App.stringList.remove(hashName);
                    String m = rObj.getString("Message");
                    Log.e("Assemblage", "Status Error: " + m);
                }
            }
            catch (Exception ex)
            {
                App.stringList.remove(hashName);
                Log.e("Assemblage", "Status ERROR: " + ex.toString());
            }
        }
    }
    /**
     * Sends one observation file lying directly in a plain entry folder to save-observation.php.
     * The file is deleted on an OK reply, and an error reply keeps it in place.
     */
    class ObservationUploader implements Runnable
    {
        String folderPath = "";
        String fileName = "";

        public ObservationUploader(String folderPath, String fileName)
        {
            this.folderPath = folderPath;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            final String hashName = PhotoHelper.md5(this.folderPath + "-" + this.fileName);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            try {
                File file = new File(this.folderPath, this.fileName);

                StringBuilder sb = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(file));

                String line = "";
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

                String jsonStr = sb.toString();

                // an empty observation file is simply removed
                if (jsonStr.equalsIgnoreCase("")) {
                    file.delete();
                    return;
                }

                JSONObject jobj = new JSONObject(jsonStr);

                ContentValues cv = new ContentValues();

                Iterator<String> i = jobj.keys();

                while (i.hasNext()) {
                    String k = i.next();
                    String v = jobj.getString(k);
                    cv.put(k, v);
                }

                String response = ServerRequest.send("save-observation.php", cv);

                JSONObject rObj = new JSONObject(response);

                String status = rObj.getString("Status");

                if (status.equalsIgnoreCase("OK")) {
                    Log.e("Assemblage", "Observation Uploaded: " + this.fileName);
                } else {
                    Log.e("Assemblage", "Observation Sync Error: " + this.fileName + " -- " + rObj.getString("Message"));
                    return;
                }

                // This delete sits after the if/else and is reached only on OK, because the error
                // branch returns first.
                file.delete();
            } catch (Exception ex) {
                Log.e("Assemblage", "Observation Sync Error: " + ex.toString());
            }
        }
    }
    /**
     * The QA twin of ObservationUploader, posting to save-qa-observation.php with the same rules
     * for empty files, OK replies and error replies.
     */
    class QaObservationUploader implements Runnable
    {
        String folderPath = "";
        String fileName = "";

        public QaObservationUploader(String folderPath, String fileName)
        {
            this.folderPath = folderPath;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            final String hashName = PhotoHelper.md5(this.folderPath + "-" + this.fileName);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            try
            {
                File file = new File(this.folderPath, this.fileName);

                StringBuilder sb = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(file));

                String line = "";
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

                String jsonStr = sb.toString();

                // an empty observation file is simply removed
                if (jsonStr.equalsIgnoreCase(""))
                {
                    file.delete();
                    return;
                }

                JSONObject jobj = new JSONObject(jsonStr);

                ContentValues cv = new ContentValues();

                Iterator<String> i = jobj.keys();

                while (i.hasNext())
                {
                    String k = i.next();
                    String v = jobj.getString(k);
                    cv.put(k, v);
                }

                String response = ServerRequest.send("save-qa-observation.php", cv);

                JSONObject rObj = new JSONObject(response);

                String status = rObj.getString("Status");

                if (status.equalsIgnoreCase("OK"))
                {
                    Log.e("Assemblage", "Observation Uploaded: " + this.fileName);
                }
                else
                {
                    Log.e("Assemblage","Observation Sync Error: " + this.fileName + " -- " + rObj.getString("Message"));
                    return;
                }

                file.delete();
            }
            catch (Exception ex)
            {
                Log.e("Assemblage", "Observation Sync Error: " + ex.toString());
            }
        }
    }
    /**
     * Uploads one .jpg of an EMIS entry as Base64 text to save-survey-picture.php. It deletes the
     * picture on an OK reply and releases the key after any parsed reply.
     */
    class JpgEntryRemover implements Runnable
    {
        String folderPath = "";
        String fileName = "";

        public JpgEntryRemover(String folderPath, String fileName)
        {
            this.folderPath = folderPath;
            this.fileName = fileName;
        }

        @Override
        public void run()
        {
            final String hashName = PhotoHelper.md5(this.folderPath + this.fileName);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            File pictureFile = new File(this.folderPath, this.fileName);

            ContentValues cv = new ContentValues();

            // "EMIS4567" gives the code "4567".
            cv.put("Code", new File(this.folderPath).getName().substring(4));
            cv.put("PictureData", PhotoHelper.fileToBase64(pictureFile.getAbsolutePath()));
            cv.put("PictureName", pictureFile.getName());

            String response = ServerRequest.send("save-survey-picture.php", cv);

            try
            {
                JSONObject jObj = new JSONObject(response);

                if (jObj.getString("Status").equalsIgnoreCase("OK"))
                {
                    pictureFile.delete();
                    Log.e("Assemblage", "Survey Picture Uploaded: " + this.folderPath + this.fileName);
                }
                else
                {
                    Log.e("Assemblage", "Survey Picture ERROR: " + jObj.getString("Message"));
                }
                // With every picture deleted, the next pass moves the EMIS entry on to its section
                // files.
                App.stringList.remove(hashName);
            }
            catch (JSONException ex)
            {
                Log.e("Assemblage", "Survey Picture ERROR: " + ex.toString());
                App.stringList.remove(hashName);
            }
        }
    }
    /**
     * Sends one file from the school-members folder to save-school-member.php and deletes it on an
     * OK reply. While any such file remains, each pass skips all other entries, so these uploads
     * hold back the whole sync.
     */
    class SchoolMemberUploader implements Runnable
    {
        String folderPath = "";
        String fileName = "";

        public SchoolMemberUploader(String folderPath, String fileName)
        {
            this.folderPath = folderPath;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            // The key matches the pass's md5(folder path + file name) and is released after an OK
            // reply, an error reply or an exception.
            final String hashName = PhotoHelper.md5(this.folderPath + this.fileName);

            if (!PhotoHelper.isNetworkAvailable(getBaseContext()) || App.currentUser.equalsIgnoreCase(""))
            {
                App.stringList.remove(hashName);
                return;
            }

            try
            {
                File file = new File(this.folderPath, this.fileName);

                StringBuilder sb = new StringBuilder("");
                BufferedReader br = new BufferedReader(new FileReader(file));

                String line = "";
                while((line = br.readLine()) != null)
                {
                    sb.append(line);
                }
                br.close();

                String jsonStr = sb.toString();

                if (jsonStr.equalsIgnoreCase("")) return;

                JSONObject jobj = new JSONObject(jsonStr);

                ContentValues cv = new ContentValues();

                Iterator<String> i = jobj.keys();

                while (i.hasNext())
                {
                    String k = i.next();
                    String v = jobj.getString(k);
                    cv.put(k, v);
                }

                String response = ServerRequest.send("save-school-member.php", cv);

                JSONObject rObj = new JSONObject(response);

                String status = rObj.getString("Status");

                if (status.equalsIgnoreCase("OK"))
                {
                    Log.e("Assemblage", "Member Added: " + this.fileName);
                    file.delete();
                    App.stringList.remove(hashName);
                }
                else
                {
                    String m = rObj.getString("Message");
                    Log.e("Assemblage", "Member: " + this.folderPath + " : " + this.fileName + " :: " +  m);
                    App.stringList.remove(hashName);
                }
            }
            catch (Exception ex)
            {
                Log.e("Assemblage", "Member ERROR: " + this.fileName + " :: " +  ex.toString());
                App.stringList.remove(hashName);
            }
        }
    }
}
