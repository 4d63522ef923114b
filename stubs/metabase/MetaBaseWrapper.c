/*
 * Stand-in for the native library MetaBaseWrapper, through which com.lansalix.ia.JniIis reaches the
 * IIS metabase. IIS cannot be had here, so this keeps the virtual directories (site, alias, path,
 * access rights) in a small text file instead: the Java property metabase.file names it, else
 * MetaBase.txt in the working directory. One line a key: site, alias, path and rights, tab separated.
 * Only the natives that the code calls are implemented.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_KEYS 256
#define MAX_TEXT 1024
#define UNKNOWN_SECURITY 99999

typedef struct {
    char sSite[MAX_TEXT];
    char sAlias[MAX_TEXT];
    char sPath[MAX_TEXT];
    int nRights;
} MetaBaseKey;

static MetaBaseKey keys[MAX_KEYS];
static int nKeyCount = 0;
static char sLastError[MAX_TEXT * 3] = "";
static char sFileName[MAX_TEXT] = "MetaBase.txt";

/* Copies a Java string into buf; a leading '/' of an alias is dropped so "/Website" is "Website". */
static void copyString(JNIEnv *env, jstring js, char *buf, int bAlias)
{
    const char *s = js == NULL ? "" : (*env)->GetStringUTFChars(env, js, NULL);
    const char *p = (bAlias && s[0] == '/') ? s + 1 : s;
    snprintf(buf, MAX_TEXT, "%s", p);
    if (js != NULL)
        (*env)->ReleaseStringUTFChars(env, js, s);
}

/* Reads the metabase file named by the Java property metabase.file. */
static void load(JNIEnv *env)
{
    jclass cSystem = (*env)->FindClass(env, "java/lang/System");
    jmethodID mGet = (*env)->GetStaticMethodID(env, cSystem, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring jsFile = (jstring) (*env)->CallStaticObjectMethod(env, cSystem, mGet,
            (*env)->NewStringUTF(env, "metabase.file"), (*env)->NewStringUTF(env, "MetaBase.txt"));
    copyString(env, jsFile, sFileName, 0);

    nKeyCount = 0;
    FILE *f = fopen(sFileName, "r");
    if (f == NULL)
        return;
    char sLine[MAX_TEXT * 4];
    while (nKeyCount < MAX_KEYS && fgets(sLine, sizeof(sLine), f) != NULL)
    {
        MetaBaseKey *k = &keys[nKeyCount];
        char *sSite = strtok(sLine, "\t\n");
        char *sAlias = strtok(NULL, "\t\n");
        char *sPath = strtok(NULL, "\t\n");
        char *sRights = strtok(NULL, "\t\n");
        if (sSite == NULL || sAlias == NULL || sPath == NULL || sRights == NULL)
            continue;
        snprintf(k->sSite, MAX_TEXT, "%s", sSite);
        snprintf(k->sAlias, MAX_TEXT, "%s", sAlias);
        snprintf(k->sPath, MAX_TEXT, "%s", strcmp(sPath, "-") == 0 ? "" : sPath);
        k->nRights = atoi(sRights);
        nKeyCount++;
    }
    fclose(f);
}

static int save(void)
{
    FILE *f = fopen(sFileName, "w");
    if (f == NULL)
    {
        snprintf(sLastError, sizeof(sLastError), "Cannot write metabase file %s", sFileName);
        return 0;
    }
    for (int i = 0; i < nKeyCount; i++)
        fprintf(f, "%s\t%s\t%s\t%d\n", keys[i].sSite, keys[i].sAlias, keys[i].sPath[0] ? keys[i].sPath : "-", keys[i].nRights);
    fclose(f);
    return 1;
}

/* Reads the metabase and returns the index of the key site/alias, or -1. */
static int lookup(JNIEnv *env, jstring jsSite, jstring jsAlias, char *sSite, char *sAlias)
{
    copyString(env, jsSite, sSite, 0);
    copyString(env, jsAlias, sAlias, 1);
    load(env);
    for (int i = 0; i < nKeyCount; i++)
        if (strcmp(keys[i].sSite, sSite) == 0 && strcmp(keys[i].sAlias, sAlias) == 0)
            return i;
    return -1;
}

JNIEXPORT jboolean JNICALL Java_com_lansalix_ia_JniIis_CreateIISVirtualDirectoryProc(JNIEnv *env, jclass c,
        jstring jsSite, jstring jsAlias, jstring jsPath, jint nRights, jboolean bProtect, jboolean bSSL)
{
    char sSite[MAX_TEXT], sAlias[MAX_TEXT];
    if (lookup(env, jsSite, jsAlias, sSite, sAlias) != -1)
    {
        snprintf(sLastError, sizeof(sLastError), "Cannot create /%s/ROOT/%s: the key already exists", sSite, sAlias);
        return JNI_FALSE;
    }
    if (nKeyCount == MAX_KEYS)
    {
        snprintf(sLastError, sizeof(sLastError), "Cannot create /%s/ROOT/%s: the metabase is full", sSite, sAlias);
        return JNI_FALSE;
    }
    MetaBaseKey *k = &keys[nKeyCount++];
    snprintf(k->sSite, MAX_TEXT, "%s", sSite);
    snprintf(k->sAlias, MAX_TEXT, "%s", sAlias);
    copyString(env, jsPath, k->sPath, 0);
    k->nRights = nRights;
    return save() ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_lansalix_ia_JniIis_DeleteIISVirtualDirectoryProc(JNIEnv *env, jclass c,
        jstring jsSite, jstring jsAlias)
{
    char sSite[MAX_TEXT], sAlias[MAX_TEXT];
    int i = lookup(env, jsSite, jsAlias, sSite, sAlias);
    if (i == -1)
    {
        snprintf(sLastError, sizeof(sLastError), "Cannot delete /%s/ROOT/%s: the key does not exist", sSite, sAlias);
        return JNI_FALSE;
    }
    keys[i] = keys[--nKeyCount];
    return save() ? JNI_TRUE : JNI_FALSE;
}

/* Sets the access rights of a key; a key not yet in the metabase, such as a file, is added. */
JNIEXPORT jboolean JNICALL Java_com_lansalix_ia_JniIis_SetIISSecurityProc(JNIEnv *env, jclass c,
        jstring jsSite, jstring jsAlias, jint nRights)
{
    char sSite[MAX_TEXT], sAlias[MAX_TEXT];
    int i = lookup(env, jsSite, jsAlias, sSite, sAlias);
    if (i == -1)
    {
        if (nKeyCount == MAX_KEYS)
        {
            snprintf(sLastError, sizeof(sLastError), "Cannot set security of /%s/ROOT/%s: the metabase is full", sSite, sAlias);
            return JNI_FALSE;
        }
        i = nKeyCount++;
        snprintf(keys[i].sSite, MAX_TEXT, "%s", sSite);
        snprintf(keys[i].sAlias, MAX_TEXT, "%s", sAlias);
        keys[i].sPath[0] = '\0';
    }
    keys[i].nRights = nRights;
    return save() ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_lansalix_ia_JniIis_GetIISSecurityProc(JNIEnv *env, jclass c, jstring jsSite, jstring jsAlias)
{
    char sSite[MAX_TEXT], sAlias[MAX_TEXT];
    int i = lookup(env, jsSite, jsAlias, sSite, sAlias);
    if (i == -1)
    {
        snprintf(sLastError, sizeof(sLastError), "Cannot read security of /%s/ROOT/%s: the key does not exist", sSite, sAlias);
        return UNKNOWN_SECURITY;
    }
    return keys[i].nRights;
}

JNIEXPORT jstring JNICALL Java_com_lansalix_ia_JniIis_GetLastMetaBaseErrorProc(JNIEnv *env, jclass c)
{
    return (*env)->NewStringUTF(env, sLastError);
}
